/*
 * Saves and removes drafts in the tb_drafts table through an ORMLite DAO obtained in the
 * constructor from the shared DatabaseHelper. Each draft is filed under a type and a login name.
 * queryOneByType and clearByOne select on exactly that pair, and clear removes the whole table.
 * Errors are printed rather than thrown.
 */
package com.raltavan.raltavan.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.raltavan.raltavan.database.DatabaseHelper;
import com.raltavan.raltavan.database.model.DraftsDB;
import com.raltavan.raltavan.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DraftsDao {

    private DatabaseHelper helper;
    private Context context;
    private Dao dao;

    public DraftsDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            Log.e("========", db.getPath());
            this.dao = helper.getDao(DraftsDB.class);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Maps five columns by position: crateDate as a UTC date, data, loginName and type as text,
     * and id as an int. If a row fails, the rows mapped before it are still returned.
     */
    private List<DraftsDB> querySQL(String sql) {
        List<DraftsDB> result_List = new ArrayList<DraftsDB>();
        try {
            GenericRawResults<DraftsDB> rawResults = dao.queryRaw(sql,
                    new RawRowMapper<DraftsDB>() {
                        @Override
                        public DraftsDB mapRow(String[] strings, String[] strings2)
                                throws SQLException {
                            DraftsDB draftsDB = new DraftsDB();
                            draftsDB.setCrateDate(Strings.parseUTCDateWithoutT(strings2[0]));
                            draftsDB.setData(Strings.text(strings2[1]));
                            draftsDB.setLoginName(Strings.text(strings2[2]));
                            draftsDB.setType(Strings.text(strings2[3]));
                            draftsDB.setId(Strings.parseInt(strings2[4]));
                            return draftsDB;
                        }
                    });
            Iterator<DraftsDB> iterator = rawResults.iterator();
            while (iterator.hasNext()) {
                DraftsDB crashDB = iterator.next();
                result_List.add(crashDB);
            }
            rawResults.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result_List;
    }

    /**
     * Returns every draft matching both type and loginName, newest crateDate first because the
     * ascending flag is false. It returns null if the query throws.
     */
    public List<DraftsDB> queryOneByType(String type, String loginName) {
        List<DraftsDB> list = null;
        try {
            list = this.dao.queryBuilder().orderBy("crateDate", false).where()
                    .eq("type", type)
                    .and()
                    .eq("loginName", loginName)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Inserts the draft when its id is new and otherwise updates the stored row.
     */
    public void add(DraftsDB draftsDB) {
        try {
            this.dao.createOrUpdate(draftsDB);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Selects the same type and loginName pair as queryOneByType, without ordering, and deletes
     * the whole result.
     */
    public void clearByOne(String type, String loginName) {
        try {
            List<DraftsDB> list = dao.queryBuilder().where()
                    .eq("type", type)
                    .and()
                    .eq("loginName", loginName)
                    .query();
            dao.delete(list);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The entities come from raw SQL, so delete can find each row only by the id mapped from the
     * fifth column.
     */
    public void clear() {
        try {
            List<DraftsDB> list = querySQL("select * from tb_drafts");
            dao.delete(list);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
