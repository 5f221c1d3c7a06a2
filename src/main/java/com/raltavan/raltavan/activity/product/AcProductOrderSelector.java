/*
 * Shows the company's enabled products grouped by category and lets the user pick one to send back
 * to the caller. open() starts the screen with the current product id, and initViews reads that id
 * back to mark it as checked. doAction loads the products in the background, and its callback
 * rebuilds the category list, the per-category product map and the checked map before refreshing
 * MyAdapter. Tapping a product row returns a one-element list under "selProducts" and closes the
 * screen. onResult reads that list out of the returned intent.
 */
package com.raltavan.raltavan.activity.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Category;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcProductOrderSelector extends BaseAc {
    public static final int SELECTOR_MULTI = 0;
    public static final int SELECTOR_SINGLE = 1;

    // model
    private List<Product> products;
    private List<Category> categories;
    /**
     * Products keyed by category id, rebuilt on each successful load. It stays null until the
     * first load, while categories is still empty.
     */
    private Map<Integer, List<Product>> categoryIdProductsMap;
    /**
     * Maps a product id to its checked flag. After a load it holds only the id passed in, so at
     * most one row shows its check mark.
     */
    private Map<Integer, Boolean> checkedMap;

    private int productId;

    // view
    private MyAdapter adapter;

    // services
    private ProductService productDao = ProductService.getInstance();

    @SuppressLint("UseSparseArrays")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("选择项目");

        // Written by open(). It is -1 when the extra is absent, so then no row is checked unless
        // some product has id -1.
        productId = getIntent().getIntExtra("productId", -1);
        // 初始化 model
        categories = new ArrayList<Category>();
        checkedMap = new HashMap<Integer, Boolean>();
        // 准备 view
        adapter = new MyAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);

        // Returns the adapter's item id for the tapped position under "item", not under the
        // "selProducts" key that onResult reads.
        aq.id(R.id.group_list).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", parent.getItemIdAtPosition(position));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });

        // Loading starts only after the adapter is attached, so the callback's
        // notifyDataSetChanged reaches the list.
        doAction();
    }

    private void doAction() {
        aq.action(new Action<BaseListModel<Product>>() {
            @Override
            public BaseListModel<Product> action() {
                return productDao.findEnabledProductsOfCompany();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Product> result,
                                 AjaxStatus status) {
                // Nothing in the model is touched unless code is 0, so the list keeps its
                // previous contents.
                if (code == 0) {
                    products = result.getLists();

                    // Groups follow the order in which categories first appear; for example,
                    // products in categories 3, 5, 3 give groups 3 then 5. Category id 17 never
                    // gets a group, so its products are not listed.
                    categories.clear();
                    List<Integer> categoryIds = new ArrayList<Integer>();
                    for (Product p : products) {
                        Integer categoryId = p.getCategoryId();
                        if (!categoryIds.contains(categoryId)&&!(categoryId==17)) {
                            Category c = new Category();
                            c.setId(p.getCategoryId());
                            c.setCategoryName(p.getCategoryName());

                            categories.add(c);

                            categoryIds.add(categoryId);
                        }
                    }


                    categoryIdProductsMap = Product.listToCategoryIdMap(products);
                    // Cleared and then reseeded, so only the incoming product id is checked
                    // whatever was checked before.
                    checkedMap.clear();
                    checkedMap.put(productId, true);

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private class MyAdapter extends BaseGroupListAdapter<Product> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return categories.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Looks up the group's products by the category id at that position. Both categories
            // and the map are built from the same product list in the same callback.
            List<Product> lists =
                    categoryIdProductsMap.get(categories.get(groupPosition).getId());

            return lists.size();
        }

        @Override
        protected View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {
            // Sets the group header to the category name taken from the product that introduced
            // that category.
            aq.id(R.id.header).text(categories.get(section).getCategoryName());
            return view;
        }

        @Override
        public View getChildView(int section, int row, boolean isLastChild, View view,
                                 ViewGroup parent) {

            final View itemView = getView(R.layout.item_common_single_sel, view);

            Category category = categories.get(section);
            Map<Integer, List<Product>> productsMap = categoryIdProductsMap;
            List<Product> categoryProducts = productsMap.get(category.getId());
            final Product product = categoryProducts.get(row);

            aq.id(R.id.item_name).text(product.getName());

            Integer productId = product.getId();
            // checkedMap.get gives null for ids never stored, and the result decides whether
            // item_action is shown or gone.
            boolean isChecked = Strings.isTrue(checkedMap.get(productId));

            // Each row returns only its own product, wrapped as a one-element list.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Product> selectProducts = new ArrayList<Product>();
                    selectProducts.add(product);

                    setResultData(selectProducts);
                }
            };

            if (isChecked) {
                aq.id(R.id.item_action).visible();
            } else {
                aq.id(R.id.item_action).gone();
            }
            aq.id(itemView).clicked(click);
            return itemView;
        }
    }

    /**
     * Uses an ArrayList because Bundle.putSerializable needs a Serializable and the List interface
     * is not one. onBackPressed then closes the screen with RESULT_OK already set.
     */
    private void setResultData(ArrayList<Product> products) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selProducts", products);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    /**
     * requestCode comes back in the caller's onActivityResult, where onResult can read the chosen
     * products.
     */
    public static void open(Activity activity, int requestCode, int productId) {
        Bundle bundle = new Bundle();
        bundle.putInt("productId", productId);

        GoPageUtil.goPage(activity, AcProductOrderSelector.class, bundle, requestCode);
    }

    /**
     * Returns null when the intent has no "selProducts" extra, and data itself must not be null.
     * The cast is unchecked and relies on setResultData having stored an ArrayList of Product.
     */
    public static List<Product> onResult(Intent data) {
        List<Product> products = null;

        if (data.hasExtra("selProducts")) {
            products = (List<Product>) data.getSerializableExtra("selProducts");
        } 

        return products;
    }
}
