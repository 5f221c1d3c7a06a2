/*
 * Handles clerk and user records on the server through one shared instance. It covers lookups and
 * lists of clerks and family members, profile and role updates, unbinding and adding clerks. Each
 * method fills a parameter map, sends it with doGet, doPost, doPut or doDelete, and parses the
 * response text with a User, Family or UserDetail parser. Several lists take their company scope
 * from the signed-in user through Local.getUser().
 */
package com.raltavan.raltavan.service;

import android.annotation.SuppressLint;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.entity.Family;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.util.Local;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class UserService extends BaseDao<User> {
	private static final UserService INSTANCE = new UserService();

	public static final UserService getInstance() {
		return INSTANCE;
	}

    public User get(String clerkCode) {
        // Fetches one clerk by code, and the code is the only query value.
        String url = "/clerk/get";
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("code",clerkCode);
        String result = doGet(url,params);
        return User.getFromJson(result);
    }


	public BaseListModel<User> findAllList() {
		String url = "/clerk/list";
		HashMap<String,Object> params = new HashMap<String,Object>();
        // Lists the clerks of the current user's company in NORMAL status, first page only. No
        // page size is set here.
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("status","NORMAL");
        params.put("page", 1);
		String result = doGet(url,params);
		return User.getListFromJson(result);
	}

    public BaseListModel<User> findByShopCode(String companyCode, String shopCode, boolean isAll) {
        // Runs the same query as findByShopCodeEmployee, with isFilter sent as 0.
        return findByShopCodeEmployee(companyCode,shopCode, isAll, false);
    }
    // 家族成员
    public BaseListModel<Family> findFamily(String shopCode) {
        String url = "/clerk/family";
        HashMap<String,Object> params = new HashMap<String,Object>();
        // Unlike findFamilyByShopCode, this method also restricts the list to the current user's
        // company. Otherwise the two requests match.
        params.put("companyCode",Local.getUser().getCompanyCode());
        String[] strings = {"INIT","NORMAL"};
        // Members in either INIT or NORMAL status are returned.
        params.put("status",strings);
        params.put("shopCode", shopCode);
        params.put("page", 1);
        // Page 1 with a page size of 10000 is used to fetch the list in one request.
        params.put("pageSize", 10000);
        String result = doPost(url, params);
        return Family.getListFromJson(result);
    }

    public BaseListModel<Family> findFamilyByShopCode(String shopCode) {
        String url = "/clerk/family";
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("shopCode", shopCode);
        String[] strings = {"INIT","NORMAL"};
        params.put("status",strings);
        params.put("page", 1);
        params.put("pageSize", 10000);
        String result = doPost(url, params);
        return Family.getListFromJson(result);
    }

	public BaseListModel<User> findByShopCodeEmployee(String companyCode,String shopCode, boolean isAll, boolean isEmployee) {
		String url = "/clerk/list";
		HashMap<String,Object> params = new HashMap<String,Object>();
        // Exactly one scope is sent: companyCode when isAll is true and shopCode otherwise. The
        // other argument is then ignored.
        if (isAll){
            params.put("companyCode",companyCode);
        }else {
            params.put("shopCode", shopCode);
        }
        String[] strings = {"INIT","NORMAL"};
        params.put("status",strings);
        // The boolean is sent as 1 or 0 under isFilter.
        params.put("isFilter",isEmployee ? 1 : 0);
        params.put("page", 1);
        params.put("pageSize", 10000);
		String json = doGet(url,params);
		return User.getListFromJson(json);
	}

    @Override
    public String update(User entity) {
        return null;
    }

    /**
     * Sends the editable profile fields for the clerk identified by code with doPut, and returns
     * the parsed BaseModel.
     */
    public BaseModel update(User entity, File file) {

        Map<String, Object> params = new HashMap<String, Object>();
        String url = "/clerk/update";
        params.put("code", entity.getCode());
        params.put("objName", entity.getName());
        params.put("age", entity.getAge());
        params.put("address", entity.getAddress());
        params.put("qq", entity.getQq());
        params.put("weixin",  entity.getWeChat());
        params.put("seniority",  entity.getSeniority());
        params.put("roleNames", entity.getRoleNames());
        params.put("dreams",  entity.getDream());
        params.put("speciality",  entity.getSpeciality());
        params.put("gender", entity.getGender());

        // The avatar value already held by the entity is sent in the same request as the other
        // fields.
        params.put("avatar", entity.getAvatar());

        String json = doPut(url, params );
        User.getFormBaseModel(json);
        return User.getFormBaseModel(json);
    }

    public String updateEmployeeRole(User user) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Role flags are sent as booleans under user[...] keys to the user's change_role path.
        String url = String.format(Locale.US, "/users/%d/change_role.json", user.getId());
        params.put("user[role_manager]", user.isRoleManager());
        params.put("user[role_cashier]", user.isRoleCashier());
        return doPut(url,params);
    }
    public String updateEmployeeChecked(User user) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Sends only the checked flag for the user identified by id.
        String url = String.format(Locale.US, "/users/%d/check.json", user.getId());
        params.put("user[checked]", user.isChecked());
        return doPut(url,params);
    }

	@Override
	public String delete(User entity) {
		String url = String.format(Locale.US, "/users/%d.json", entity.getId());
		return doDelete(url);
	}

	public void unbind(Integer employeeId) {
		String url = "/clerk/update";
		HashMap<String,Object> params = new HashMap<String,Object>();
        // Only the id is posted and the response is discarded, so callers get no result back.
        params.put("id", employeeId);
		doPost(url,params);
	}
    public void unbindSelf(Integer employeeId) {
        String url = "/users/unbind_self.json";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", employeeId);
        doPost(url, params);
    }

    public String upGrade() {
        String url = "/users/upgrade.json";
        HashMap<String,Object> params = new HashMap<String,Object>();
        // No parameters are sent, and the raw response text is returned to the caller.
        return doPost(url,params);
    }

    public UserDetail getExperienceUser(int userType) {
        String url = String.format(Locale.US, "/users/experience.json?user_type=%d",userType);
        String result = doGet(url);
        return UserDetail.getFromJson(result);
    }

    public BaseModel add(List<User> users) {

        String url = "/clerk/add";
        HashMap<String, Object> params = new HashMap<String, Object>();
        List<HashMap<String, Object>> l = new ArrayList<HashMap<String, Object>>();

        // Each user becomes one map of name, shop, company, mobile and role names. The maps are
        // sent together under clerkInfos, so all clerks are added in one request.
        for (int i = 0; i < users.size(); i++) {
            HashMap<String, Object> paramItem = new HashMap<String, Object>();
            paramItem.put("objName",users.get(i).getName());
            paramItem.put("shopCode",users.get(i).getShopCode());
            paramItem.put("companyCode",users.get(i).getCompanyCode());
            paramItem.put("mobile",users.get(i).getMobile());
            paramItem.put("roleNames",users.get(i).getRoleName());
            l.add(paramItem);
        }
        params.put("clerkInfos",l);

        String json = doPost(url,params);
        // The reply is read as a single BaseModel. insertList posts the same payload but reads the
        // reply as a list of strings.
        return User.getBaseModleFromJsonObject(json);
    }

    public BaseListModel<String> insertList(List<User> users) {

        String url = "/clerk/add";
        HashMap<String, Object> params = new HashMap<String, Object>();
        List<HashMap<String, Object>> l = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < users.size(); i++){
            HashMap<String, Object> paramItem = new HashMap<String, Object>();
            paramItem.put("objName",users.get(i).getName());
            paramItem.put("shopCode",users.get(i).getShopCode());
            paramItem.put("companyCode",users.get(i).getCompanyCode());
            paramItem.put("mobile",users.get(i).getMobile());
            paramItem.put("roleNames",users.get(i).getRoleName());
            l.add(paramItem);
        }
        params.put("clerkInfos",l);

        String json = doPost(url,params);
        return User.getStringListFromJson(json);
    }

	public String batchInsertEmployees(User user) {
		List<User> users = new ArrayList<User>();
		users.add(user);
		String s = "";
		try {
			if (users != null && users.size() > 0) {
				// User.toBatchParams turns the one-element list into the request map.
				Map<String, Object> params = User.toBatchParams(users);
				s = doPost("/users/batch.json", params);
			}
		} catch (Exception e) {
			s = null;
		}
		return s;
	}
}
