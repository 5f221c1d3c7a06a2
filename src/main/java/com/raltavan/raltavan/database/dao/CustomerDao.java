/*
 * Reads and writes Customer rows in the local database with an ORMLite DAO obtained in the
 * constructor from the shared DatabaseHelper. Both level queries build a select on the customer
 * table and pass it to querySQL, which binds the ? values in order and maps each row to a Customer
 * by column position. Only normal-status customers whose demonstration flag matches
 * Local.getDemonstration() are returned. Errors are printed, not thrown, so a failed query gives
 * the rows mapped so far or an empty list. closeDB closes the helper the DAO came from.
 */
package com.raltavan.raltavan.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.raltavan.raltavan.database.DatabaseHelper;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomerDao {

    private DatabaseHelper helper;
    private Context context;
    private Dao dao;

    public CustomerDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            Log.e("========", db.getPath());
            this.dao = helper.getDao(Customer.class);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The varargs fill the ? placeholders in order. Mapping relies on "select *" returning these
     * seventeen columns in this order. Integer.parseInt on gender or level throws for a null or
     * non-numeric cell, and that ends the loop.
     */
    private List<Customer> querySQL(String sql, String... arguments) {
        List<Customer> result_List = new ArrayList<Customer>();
        try {
            GenericRawResults<Customer> rawResults = dao.queryRaw(sql,
                    new RawRowMapper<Customer>() {
                        @Override
                        public Customer mapRow(String[] strings, String[] strings2)
                                throws SQLException {
                            Customer customer = new Customer();
                            customer.setAvatar(strings2[0]);
                            customer.setBirthday(Strings.parseDate(strings2[1]));
                            customer.setCode(strings2[2]);
                            customer.setCompanyCode(strings2[3]);
                            customer.setCustomerName(strings2[4]);
                            customer.setCustomerType(strings2[5]);
                            // Accepts the flag stored either as "1" or as "true" in any letter
                            // case; every other value maps to false.
                            customer.setDemonstration("1".equals(strings2[6]) || Boolean.parseBoolean(strings2[6]));
                            customer.setGender(Integer.parseInt(strings2[7]));
                            customer.setLastOrderDate(Strings.parseDateHour(strings2[8]));
                            customer.setLastTradeDate(Strings.parseDateHour(strings2[9]));
                            customer.setLastVisitDate(Strings.parseDateHour(strings2[10]));
                            customer.setLevel(Integer.parseInt(strings2[11]));
                            customer.setMobile(strings2[12]);
                            customer.setOwnerName(strings2[13]);
                            customer.setShopCode(strings2[14]);
                            customer.setShopName(strings2[15]);
                            customer.setStatus(strings2[16]);
                            return customer;
                        }
                    }, arguments);
            // The finally closes the raw results even when mapping a row throws; the outer catch
            // then returns the rows already added.
            try {
                Iterator<Customer> iterator = rawResults.iterator();
                while (iterator.hasNext()) {
                    Customer customer = iterator.next();
                    result_List.add(customer);
                }
            } finally {
                rawResults.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result_List;
    }

    /**
     * A level of 0 means any level. For any other level the int is formatted into the text, e.g.
     * level 3 gives "select * from customer where level = 3 and companyCode = ? ...", while
     * companyCode, "NORMAL" and the demonstration "1"/"0" are bound as parameters.
     */
    public List<Customer> queryByLevelAndCompanyCode(int level, String companyCode) {
        String sql;
        if (level == 0) {
            sql = "select * from customer where companyCode = ? and status = ? and demonstration = ?";
        } else {
            sql = String.format("select * from customer where level = %d and companyCode = ? and status = ? and demonstration = ?"
                    , level);
        }

        Log.e("SQL:", sql);
        return querySQL(sql, companyCode, "NORMAL", Local.getDemonstration() ? "1" : "0");
    }

    /**
     * Same filtering as queryByLevelAndCompanyCode, with shopCode in place of companyCode; level 0
     * again drops the level condition.
     */
    public List<Customer> queryByLevelAndShopCode(int level, String shopCode) {
        String sql;
        if (level == 0) {
            sql = "select * from customer where shopCode = ? and status = ? and demonstration = ?";
        } else {
            sql = String.format("select * from customer where level = %d and shopCode = ? and status = ? and demonstration = ?"
                    , level);
        }
        Log.e("SQL:", sql);
        return querySQL(sql, shopCode, "NORMAL", Local.getDemonstration() ? "1" : "0");
    }

    /**
     * Counts by loading and mapping every row, so it returns 0 when the query fails, and a row
     * that cannot be mapped ends the count there.
     */
    public int getSize() {
        String sql = "select * from customer";
        List<Customer> customerList = querySQL(sql);
        return customerList.size();
    }

    public void add(Customer customer) {
        try {
            this.dao.createOrUpdate(customer);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Loads all rows through querySQL and deletes them in one batch, returning early when there is
     * nothing to delete.
     */
    public void clear() {
        try {
            List<Customer> list = querySQL("select * from customer");
            if (list == null || list.isEmpty()) {
                return;
            }
            dao.delete(list);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void closeDB() {
        helper.close();
    }
}
