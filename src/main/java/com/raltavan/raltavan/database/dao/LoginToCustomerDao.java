/*
 * Keeps one record per login name, holding a date and a demonstration flag, in the
 * LoginToCustomerDB table through an ORMLite DAO keyed by String. add writes a record and
 * queryFetchDate reads its date back by login name, while clear empties the table. Errors are
 * printed and swallowed.
 */
package com.raltavan.raltavan.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.raltavan.raltavan.database.DatabaseHelper;
import com.raltavan.raltavan.database.model.LoginToCustomerDB;
import com.raltavan.raltavan.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LoginToCustomerDao {

    private DatabaseHelper helper;
    private Context context;
    private Dao<LoginToCustomerDB, String> dao;

    public LoginToCustomerDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            Log.e("========", db.getPath());
            this.dao = helper.getDao(LoginToCustomerDB.class);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Maps three columns by position: the date parsed as UTC, the demonstration flag and the login
     * name. The finally closes the results even when a row fails to map.
     */
    private List<LoginToCustomerDB> querySQL(String sql) {
        List<LoginToCustomerDB> result_List = new ArrayList<LoginToCustomerDB>();
        try {
            GenericRawResults<LoginToCustomerDB> rawResults = dao.queryRaw(sql,
                    new RawRowMapper<LoginToCustomerDB>() {
                        @Override
                        public LoginToCustomerDB mapRow(String[] strings, String[] strings2)
                                throws SQLException {
                            LoginToCustomerDB loginToCustomerDB = new LoginToCustomerDB();
                            loginToCustomerDB.setDate(Strings.parseUTCDateWithoutT(strings2[0]));
                            // A "1" or a "true" in any case gives true; every other value, null
                            // included, gives false.
                            loginToCustomerDB.setDemonstration("1".equals(strings2[1]) || Boolean.parseBoolean(strings2[1]));
                            loginToCustomerDB.setLoginName(strings2[2]);
                            return loginToCustomerDB;
                        }
                    });
            try {
                Iterator<LoginToCustomerDB> iterator = rawResults.iterator();
                while (iterator.hasNext()) {
                    LoginToCustomerDB crashDB = iterator.next();
                    result_List.add(crashDB);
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
     * The DAO's id type is String and queryFetchDate looks up by login name, so saving again for
     * the same login name updates that record instead of adding a second one.
     */
    public void add(LoginToCustomerDB loginToCustomerDB) {
        try {
            this.dao.createOrUpdate(loginToCustomerDB);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns null both when no record exists for loginName and when the lookup throws, so callers
     * cannot tell the two cases apart.
     */
    public Date queryFetchDate(String loginName) {
        LoginToCustomerDB dbs = null;

        try {
            dbs = dao.queryForId(loginName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dbs == null ? null : dbs.getDate();
    }

    /**
     * Loads every record via raw SQL and deletes them by their mapped login names.
     */
    public void clear() {
        try {
            List<LoginToCustomerDB> list = querySQL("select * from LoginToCustomerDB");
            dao.delete(list);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
