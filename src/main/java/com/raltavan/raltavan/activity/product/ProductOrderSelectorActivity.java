/*
 * Lets the user pick one card or one product for an order and hands the choice back to the calling
 * activity as a result. The caller starts it through open with the order and reads the answer with
 * onResult or onCardResult. A radio group switches between card mode and item mode. Each switch
 * reloads data through aq.action, rebuilds the shared lists and maps, and refreshes a single
 * MyAdapter whose group and child counts branch on productType. checkedMap holds the code the
 * order already had, so that row shows its check mark.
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
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Category;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductOrderSelectorActivity extends BaseAc {

    /**
     * Values sent back under "type" so the caller can tell whether the result holds cards or
     * products.
     */
    public static final int PRODUCT_TYPE_CARD = 101;
    public static final int PRODUCT_TYPE_ITEM = 102;

    private ProductService productDao = ProductService.getInstance();
    private CardService cardDao = CardService.getInstance();
    
    private Order order;
    private String productCode;
    private String cardCode;

    private List<Product> products;
    private List<Card> cards;
    private List<Category> categories;

    /**
     * Filled only in item mode; maps a category id to the products listed in that category's
     * group.
     */
    private Map<Integer, List<Product>> categoryIdProductsMap;
    /**
     * Maps row index to card, filled in the same order as cards, so row n of the single card group
     * is cards.get(n).
     */
    private Map<Integer, Card> productCardsMap;
    private MyAdapter adapter;
    private int productType;
    /**
     * After each load this holds one entry: the code of the current selection mapped to true. Each
     * row looks up its own code here to decide whether to show the check mark.
     */
    private Map<String, Boolean> checkedMap;

    @Override
    @SuppressLint("UseSparseArrays")
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.product_select_activity);
        setTitle("选择项目");

        order = (Order) getIntent().getSerializableExtra("order");

        RadioGroup ptyeRadios = (RadioGroup) aq.id(R.id.product_radios).getView();
        ptyeRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.product_manager_radio:
                        productType = PRODUCT_TYPE_CARD;
                        // Re-reads the order's card code on each switch back to cards; an empty
                        // one is stored as null.
                        cardCode = Strings.isNull(order.getCardCode()) ? null : order.getCardCode();
                        doCardAction();
                        break;
                    case R.id.product_item_radio:
                        productType = PRODUCT_TYPE_ITEM;
                        // A product code is taken from the order only when the order has no card
                        // code. Otherwise productCode keeps whatever it held before, null at
                        // first, so no product row is marked.
                        if (Strings.isNull(order.getCardCode())) {
                            productCode = Strings.isNull(order.getProductCode()) ? null : order.getProductCode();
                        }
                        // categories must exist before doProductAction's callback clears it and
                        // before the adapter reads it in item mode; card mode never reads it.
                        categories = new ArrayList<Category>();
                        doProductAction();
                        break;
                }
            }
        });
        
        // Card mode is the starting mode, so the first load is of cards.
        productType = PRODUCT_TYPE_CARD;
        checkedMap = new HashMap<String, Boolean>();
        cardCode = Strings.isNull(order.getCardCode()) ? null : order.getCardCode();

        adapter = new MyAdapter(this);

        doCardAction();

        // Returns the clicked position's item id with the current type. Rows also carry their own
        // click listeners from getChildView, which return the full card or product instead.
        aq.id(R.id.group_list).itemClicked(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("type", productType);
                bundle.putSerializable("item", parent.getItemIdAtPosition(position));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                ProductOrderSelectorActivity.this.onBackPressed();
            }
        });
    }

    private void doProductAction() {
        aq.action(new Action<BaseListModel<Product>>() {

            public BaseListModel<Product> action() {
                return productDao.findEnabledProductsOfCompany();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Product> object, AjaxStatus status) {
                if (code == 0) {
                    products = object.getLists();

                    // Rebuilds the category list in order of first appearance, one entry per
                    // category id, leaving out id 17. For example, products in categories 3, 5, 3
                    // give the groups 3 then 5.
                    categories.clear();
                    List<Integer> categoryIds = new ArrayList<Integer>();
                    for (Product product : products) {
                        Integer key = product.getCategoryId();
                        if (!categoryIds.contains(key)&&key!=17) {
                            Category category = new Category();
                            category.setId(product.getCategoryId());
                            category.setCategoryName(product.getCategoryName());
                            categories.add(category);
                            categoryIds.add(key);
                        }
                    }

                    categoryIdProductsMap = Product.listToCategoryIdMap(products);
                    checkedMap.clear();
                    checkedMap.put(productCode, true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void doCardAction() {
        aq.action(new Action<List<Card>>() {
            public List<Card> action() {
                return null;
            }

            @Override
            public void callback(int code, String url, List<Card> object, AjaxStatus status) {
                if (code == 0) {
                    cards = object;
                    // A new map is built on each load, so cards from an earlier load do not stay
                    // in it.
                    productCardsMap = new HashMap<Integer, Card>();
                    productCardsMap.clear();
                    for (int i = 0; i < cards.size(); i++) {
                        productCardsMap.put(i, cards.get(i));
                    }
                    checkedMap.clear();
                    checkedMap.put(cardCode, true);

                    // The list gets the adapter only here, so item mode relies on a card load
                    // having already attached it.
                    aq.id(R.id.group_list).adapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Ends the screen with the chosen products under "selProducts" and the current type; onResult
     * reads that key.
     */
    private void setResultData(ArrayList<Product> products) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selProducts", products);
        bundle.putInt("type", productType);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        ProductOrderSelectorActivity.this.onBackPressed();
    }
    
    private void setCardResultData(ArrayList<Card> cards) {
    	Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selCards", cards);
        bundle.putInt("type", productType);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        ProductOrderSelectorActivity.this.onBackPressed();
	}
    
    public static void open(Activity tContext, int requestCode, Order order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        GoPageUtil.goPage(tContext, ProductOrderSelectorActivity.class, bundle, requestCode);
	}
    
    @SuppressWarnings("unchecked")
	public static List<Product> onResult(Intent data){
    	List<Product> products = null;
    	if (data.hasExtra("selProducts")) {
    		products = (List<Product>) data.getSerializableExtra("selProducts"); 
		}
    	return products;
    	
    }
    
    @SuppressWarnings("unchecked")
    public static List<Card> onCardResult(Intent data){
    	List<Card> products = null;
    	if (data.hasExtra("selCards")) {
    		products = (List<Card>) data.getSerializableExtra("selCards"); 
		}
    	return products;
    }
    
    /**
     * One adapter serves both modes. In item mode each category is a group of its products; in
     * card mode a single group holds every card.
     */
    private class MyAdapter extends BaseGroupListAdapter<Product> {

        public MyAdapter(Context context){
            super(context);
        }

        @Override
        public int getGroupCount() {
            // Card mode always reports one group, whatever the card count.
            return productType == PRODUCT_TYPE_ITEM?categories.size():1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return productType == PRODUCT_TYPE_ITEM?categoryIdProductsMap.get(categories.get(groupPosition).getId()).size():cards.size();
        }

        @Override
        protected View initGroupView(int section, boolean isExpanded, View convertView, ViewGroup parent) {
            // Card mode leaves the group header view as it is.
            if (productType == PRODUCT_TYPE_ITEM) {
                aq.id(R.id.header).text(categories.get(section).getCategoryName());
            }
            return convertView;
        }

        /**
         * Fills a single-choice row from the product or card at this position. It wires a click
         * that returns just that one entry through setResultData or setCardResultData, and shows
         * item_action only for the row whose code is in checkedMap.
         */
        public View getChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getView(R.layout.item_common_single_sel, convertView);
            boolean isChecked;
            if (productType == PRODUCT_TYPE_ITEM) {
                Category category = categories.get(section);
                final Product product = categoryIdProductsMap.get(category.getId()).get(row);	
                aq.id(R.id.item_name).text(product.getName());
                // checkedMap.get returns null for any code other than the selected one.
                isChecked = Strings.isTrue(checkedMap.get(product.getCode()));
                
                View.OnClickListener clickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ArrayList<Product> products = new ArrayList<Product>();
						products.add(product);
						setResultData(products);
					}
				};
				aq.id(view).clicked(clickListener);
            } else {
                final Card card = productCardsMap.get(row);
                aq.id(R.id.item_name).text(card.getProductName());
                isChecked = Strings.isTrue(checkedMap.get(card.getCode()));
                View.OnClickListener clickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ArrayList<Card> cards = new ArrayList<Card>();
						cards.add(card);
						setCardResultData(cards);
					}
				};
				aq.id(view).clicked(clickListener);
            }
            
            if (isChecked) {
                aq.id(R.id.item_action).visible().visible();
            } else {
                aq.id(R.id.item_action).visible().gone();
            }
            return view;
        }
    }
}
