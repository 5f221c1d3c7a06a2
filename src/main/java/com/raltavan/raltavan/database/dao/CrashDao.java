/*
 * Stores and reads crash records in the local database through an ORMLite DAO that the constructor
 * takes from the shared DatabaseHelper. Every public method goes through that dao field, so the
 * constructor has to obtain it first. If getDao throws SQLException, the trace is printed and the
 * field stays null. The methods also catch and print their own SQL errors instead of rethrowing
 * them, so a caller sees a null list or no effect rather than an exception.
 */
package com.raltavan.raltavan.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.raltavan.raltavan.database.DatabaseHelper;
import com.raltavan.raltavan.database.model.CrashDB;
import com.raltavan.raltavan.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CrashDao {

    private DatabaseHelper helper;
    private Context context;
    private Dao dao;

    public CrashDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            // The readable database is opened here only so its file path can be logged.
            SQLiteDatabase db = helper.getReadableDatabase();
            Log.e("========", db.getPath());
            this.dao = helper.getDao(CrashDB.class);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Maps each raw result row by position: cell 0 goes to account, cell 16 to version, and so on.
     * The query therefore has to return these seventeen columns in exactly this order. On any
     * exception the list built so far is returned, and it is empty if the query itself failed.
     */
    private List<CrashDB> querySQL(String sql) {
        List<CrashDB> result_List = new ArrayList<CrashDB>();
        try {
            GenericRawResults<CrashDB> rawResults = dao.queryRaw(sql,
                    new RawRowMapper<CrashDB>() {
                        @Override
                        public CrashDB mapRow(String[] strings, String[] strings2)
                                throws SQLException {
                            CrashDB crashDB = new CrashDB();
                            crashDB.setAccount(Strings.text(strings2[0]));
                            crashDB.setApiVersion(Strings.text(strings2[1]));
                            crashDB.setAppType(Strings.text(strings2[2]));
                            crashDB.setAppVersion(Strings.text(strings2[3]));
                            crashDB.setCpuType(Strings.text(strings2[4]));
                            crashDB.setDeviceCode(Strings.text(strings2[5]));
                            crashDB.setExceptionInfo(Strings.text(strings2[6]));
                            crashDB.setLevel(Strings.text(strings2[7]));
                            crashDB.setMemory(Strings.text(strings2[8]));
                            crashDB.setMemoryFree(Strings.text(strings2[9]));
                            crashDB.setModel(Strings.text(strings2[10]));
                            crashDB.setOccurTime(Strings.text(strings2[11]));
                            crashDB.setOs(Strings.text(strings2[12]));
                            crashDB.setSource(Strings.text(strings2[13]));
                            crashDB.setStorage(Strings.text(strings2[14]));
                            crashDB.setStorageFree(Strings.text(strings2[15]));
                            crashDB.setVersion(Strings.text(strings2[16]));
                            return crashDB;
                        }
                    });
            Iterator<CrashDB> iterator = rawResults.iterator();
            while (iterator.hasNext()) {
                CrashDB crashDB = iterator.next();
                result_List.add(crashDB);
            }
            rawResults.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result_List;
    }

    /**
     * Loads every crash row through the query builder; returns null rather than an empty list when
     * the query throws.
     */
    public List<CrashDB> queryAll() {
        List<CrashDB> list = null;
        try {
            list = this.dao.queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * createOrUpdate inserts the record when no row has its id and otherwise updates that row.
     */
    public void add(CrashDB crashDB) {
        try {
            this.dao.createOrUpdate(crashDB);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads all rows and then deletes them as one batch; any failure is printed and the table is
     * left as it was at that point.
     */
    public void clear() {
        try {
            List<CrashDB> list = dao.queryBuilder().query();
            dao.delete(list);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
