/*
 * Sends create, read, update and delete requests for categories to REST-style "/categories" paths
 * through the BaseDao helpers, with form keys shaped as category[...]. The write methods return
 * the server's reply text unchanged, while get parses the reply with Category.getFromJson.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Category;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 操作 Category 的服务类
 */
public class CategoryService extends BaseDao<Category>
{
    private static final CategoryService INSTANCE = new CategoryService();

	public static final CategoryService getInstance()
	{
	    return INSTANCE;
	}
	
	@Override
	public Category get(Integer id)
	{
		String url = String.format(Locale.US, "/categories/%d.json", id);
		
		String result = doGet(url);
		return Category.getFromJson(result);
	}

	@Override
	public List<Category> findAll()
	{
		String url = "/categories.json";

        doGet(url);

		return null;
	}

	@Override
	public String insert(Category entity)
	{
        HashMap<String, Object> params = new HashMap<>();

		String url = "/categories.json";
		
		// Only the name is sent on create, with no id.
		params.put("category[name]", entity.getCategoryName());
		
		return doPost(url, params);
	}

	@Override
	public String update(Category entity)
	{
        HashMap<String, Object> params = new HashMap<>();

		String url = String.format(Locale.US, "/categories/%d.json", entity.getId());
		
		params.put("category[name]", entity.getCategoryName());
		// Update carries the id twice, in the path and as category[id] in the body.
		params.put("category[id]", entity.getId());
		
		return doPut(url, params);
	}

	@Override
	public String delete(Category entity)
	{
		String url = String.format(Locale.US, "/categories/%d.json", entity.getId());
		return doDelete(url);
	}
}
