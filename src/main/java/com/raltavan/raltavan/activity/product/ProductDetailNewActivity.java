/*
 * Shows read-only details of the Product passed in the "product" extra, with the layout chosen by
 * productType: 0 for one set of fields, any other value for another set. initViews reads the
 * extras, sets the title and section visibility, then calls initContentView, which builds the
 * banner and fills every field; without extras nothing is filled. When the "stock" extra is true,
 * the description becomes collapsible, and onClick on the arrow row flips isSelected to show or
 * hide it.
 */
package com.raltavan.raltavan.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.TagGroupJustShow;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.ui.view.banner.Banner;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailNewActivity extends BaseAc implements View.OnClickListener{

    private Product product;
    /**
     * Set from getInt, which yields 0 when the key is absent, so a missing productType takes the 0
     * branch everywhere below.
     */
    private Integer productType;
    /**
     * Expanded state of the collapsible description; it starts false (collapsed), so the first tap
     * on the arrow row expands.
     */
    private boolean isSelected;
    private boolean stock;
    /**
     * Set only when the extra is present; the value "TAOKA" hides the card price row in the
     * productType 0 layout.
     */
    private String parentCardType;
    /**
     * Created lazily and then reused; it is cleared before refilling so tags do not pile up across
     * calls.
     */
    private List<String> inputTag = null;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.product_detailnew_activity);

        isSelected = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	product = (Product) bundle.getSerializable("product");
        	productType = bundle.getInt("productType");
        	stock = bundle.getBoolean("stock", false);
        	if(bundle.containsKey("parentCardType")){
        		parentCardType=bundle.getString("parentCardType");
        	}
        	if(productType == 0){
        		setTitle("项目详情");
            	aq.id(R.id.ll_justShowInProduct_detail).getView().setVisibility(View.GONE);
            	// placeholder rows, not clickable
        		aq.id(R.id.product_detail_list).adapter(new BaseAdapter() {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View ret = convertView;
						if(convertView  == null)
							ret = View.inflate(getApplicationContext(), R.layout.item_product_service_list, null);
						return ret;
					}
					@Override
					public long getItemId(int position) {
						return 0;
					}
					@Override
					public Object getItem(int position) {
						return null;
					}
					@Override
					public int getCount() {
						return 10;
					}
					@Override
					public boolean isEnabled(int position) {
						return false;
					}
				});
        	}else{
        		setTitle("产品详情");
        		aq.id(R.id.ll_justShowInProduct_detail).getView().setVisibility(View.VISIBLE);
        	}
        	initContentView();
        }
    }   

    @SuppressWarnings("rawtypes")
	private void initBanner() {
    	ViewGroup.LayoutParams lp = aq.id(R.id.banner_product).getView().getLayoutParams();
    	// Makes the banner a square with each side equal to Local.getWidthPx().
    	lp.height = Local.getWidthPx();
    	lp.width = Local.getWidthPx();
    	aq.id(R.id.banner_product).getView().setLayoutParams(lp);
        List<View> views = new ArrayList<View>();
        // One banner page per entry in the picture list; for example, three pictures give three
        // pages.
        if(product != null && product.getMorePicList() != null && product.getMorePicList().size() != 0){
	        for (int i = 0; i < product.getMorePicList().size(); i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.banner_item_image, null);
				ImageView image = (ImageView) view.findViewById(R.id.image_view);
				GlideUtil.loadImageWithSize(this, product.getMorePicList().get(i).getCover(), image, R.drawable.icon_default_pice_list, R.drawable.icon_default_pice_list);
				views.add(view);
			}
        }
        // With a null or empty picture list, a single page shows the product cover instead. If
        // product is null, neither branch runs and the banner gets no pages.
        if(product != null && (product.getMorePicList() == null || product.getMorePicList().size() == 0)){
        	View view = LayoutInflater.from(this).inflate(R.layout.banner_item_image, null);
			ImageView image = (ImageView) view.findViewById(R.id.image_view);
			GlideUtil.loadImageWithSize(this, product.getCover(), image, R.drawable.icon_default_pice_list, R.drawable.icon_default_pice_list);
			views.add(view);
        }
        ((Banner)aq.id(R.id.banner_product).getView()).setData(views, null, null);
	}

	private void initContentView() {
		// The banner is built first; the common fields follow, then the fields for the productType
		// branch, then the public flag, and finally the stock-dependent description layout.
		initBanner();
        aq.id(R.id.product_detail_name_text_view).text(Strings.text(product.getName()));
        if (productType == 0) {
        	aq.id(R.id.product_detail_categroy_xilie_text_view).text("系列：" + Strings.text(product.getCategoryXLName()));
        } else {
        	aq.id(R.id.product_detail_categroy_xilie_text_view).text("系列：" + Strings.text(product.getGoodsTypeXLName()));
        	aq.id(R.id.tv_product_code).text("编号：" + Strings.text(product.getGoods_num()));
        	aq.id(R.id.tv_product_gongxiao).text("适用部位：" + Strings.text(product.getPart_name()));
    		// Shows at most the first three tag names; for example, five tags yield the first
    		// three and the loop then breaks.
    		if(product != null && product.getTagBeanList() != null){
    			if(inputTag == null){
    				inputTag = new ArrayList<String>();
    			}else{
    				inputTag.clear();
    			}
    			for (int i = 0; i < product.getTagBeanList().size(); i++) {
    				if(i < 3){
						inputTag.add(product.getTagBeanList().get(i).getObjName());
    				}else{
    					break;
    				}
				}
    			((TagGroupJustShow) findViewById(R.id.tag_group_normal2)).setTags(inputTag);
    		}
        }

        // Exactly one of the two public-state labels is visible at a time.
        if (product.isPublic()) {
        	aq.id(R.id.product_detail_is_public_text_view).visible().text("公开");
        	aq.id(R.id.product_detail_no_public_text_view).gone();
        } else {
        	aq.id(R.id.product_detail_no_public_text_view).visible().text("未公开");
        	aq.id(R.id.product_detail_is_public_text_view).gone();
        }
        
		if (productType == 0) {
			aq.id(R.id.product_detail_categroy_text_view).text("类型：" + Strings.text(product.getCategoryName()));
            aq.id(R.id.product_detail_origin_price_text_view).text("¥ " + Strings.textMoneyByYuan(product.getPrice()));
            // Under a TAOKA parent the card price row is hidden and the price label reads "单次价格".
            // The CIKA check further down can overwrite this label with "单次价格:".
            if("TAOKA".equals(parentCardType)){
            	aq.id(R.id.product_detail_card_name_ly).gone();
                aq.id(R.id.product_detail_price_name_text_view).text("单次价格");
            }else{
                String ss = null;
    			// The count text is the card count when unlimited is null or false and "无限" when
    			// it is true; it is appended with "次", so an unlimited card shows "¥ <amount>
    			// 无限次".
    			if(product.getUnlimited()==null){
    				ss = Strings.text(product.getCardCount());
    			}else if(product.getUnlimited().equals(true)){
    				ss = "无限";
    			}else if(product.getUnlimited().equals(false)){
    				ss = Strings.text(product.getCardCount());
    			}
    			aq.id(R.id.product_detail_card_name_ly).visible();
                aq.id(R.id.product_detail_price_text_view).text("¥ " + Strings.textMoneyByYuan(product.getAmount()) + "   " + ss + "次");
            }
			aq.id(R.id.product_detail_time_text_view).text(Strings.text(product.getDuration()) + "分钟");
            // Picks the period badge for MONTH, QUARTER, HALFYEAR or YEAR; any other value leaves
            // the image as the layout defines it.
            if(product.getThrLevType()!=null){
            	if(product.getThrLevType().equals("MONTH")){
    				aq.id(R.id.product_detail_time_type_img).image(R.drawable.aging_month_card);
    			}else if(product.getThrLevType().equals("QUARTER")){
    				aq.id(R.id.product_detail_time_type_img).image(R.drawable.aging_quarter_card);
    			}else if(product.getThrLevType().equals("HALFYEAR")){
    				aq.id(R.id.product_detail_time_type_img).image(R.drawable.aging_half_year_card);
    			}else if(product.getThrLevType().equals("YEAR")){
    				aq.id(R.id.product_detail_time_type_img).image(R.drawable.aging_year_card);
    			}
            }
            // Overrides the price labels for CIKA and SHIXIAOKA cards; other types keep the labels
            // set earlier or in the layout.
            if(product.getTwoLevType()!=null){
    			if(product.getTwoLevType().equals(Card.TWO_LEV_TYPE_CIKA)){
    				aq.id(R.id.product_detail_price_name_text_view).text("单次价格:");
    				aq.id(R.id.product_detail_card_name_text_view).text("办卡价格:");
    			}else if(product.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)){
    				aq.id(R.id.product_detail_price_name_text_view).text("市场价格:");
    				aq.id(R.id.product_detail_card_name_text_view).text("优惠价格:");
    			}
            }
            // Only IN_DELIVERING counts as enabled here, while the other layout checks for NORMAL
            // instead.
            if (product.getStatus().equals("IN_DELIVERING")) {
                aq.id(R.id.product_detail_is_open_text_view).text("启用");
                aq.id(R.id.product_detail_is_open_text_view).getTextView().setFocusableInTouchMode(true);
            } else {
                aq.id(R.id.product_detail_is_open_text_view).text("不启用");
                aq.id(R.id.product_detail_is_open_text_view).getTextView().setFocusableInTouchMode(false);
            }
            // The home-service icon is hidden for SHIXIAOKA cards and for serviceType 1, and shown
            // in every other case.
            if(Card.TWO_LEV_TYPE_SHIXIAOKA.equals(product.getTwoLevType())){
            	aq.id(R.id.product_detail_no_home_text_view).gone();
            }else{
            	if(product.getServiceType()==1){
                    aq.id(R.id.product_detail_no_home_text_view).gone();
                }else{
                	aq.id(R.id.product_detail_no_home_text_view).visible().image(R.drawable.icon_go_home);
                }
            }
            
		} else {
			// Non-zero productType: the brand replaces the category, the original and discounted
			// prices are both shown, and the duration text is hidden.
			aq.id(R.id.product_detail_categroy_text_view).text("品牌：" + Strings.text(product.getGoodsTypeName()));
			aq.id(R.id.product_detail_origin_price_text_view).text("¥ " + Strings.textMoneyByYuan(product.getOriginPrice()));
			aq.id(R.id.product_detail_price_text_view).text("¥ " + Strings.textMoneyByYuan(product.getPrice()));
			aq.id(R.id.product_detail_card_name_text_view).text("优惠价格:");
			aq.id(R.id.product_detail_time_text_view).gone();
			if (product.getStatus().equals("NORMAL")) {
				aq.id(R.id.product_detail_is_open_text_view).text("启用");
				aq.id(R.id.product_detail_is_open_text_view).getTextView().setFocusableInTouchMode(true);
			} else {
				aq.id(R.id.product_detail_is_open_text_view).text("不启用");
				aq.id(R.id.product_detail_is_open_text_view).getTextView().setFocusableInTouchMode(false);
			}
		}
        
        // With stock, the description starts hidden behind an up arrow, the relation section is
        // shown, and the arrow row gets the click listener. Without stock, the description is
        // always shown and onClick is never wired.
        if (stock) {
        	aq.id(R.id.right_arrow_image_view).visible();
            aq.id(R.id.product_detail_content_text_view).gone();
            aq.id(R.id.right_arrow_image_view).image(R.drawable.btn_arraw_up);
            aq.id(R.id.ll_relation).visible();
            aq.id(R.id.ll_product_arrow).clicked(this);
        } else {
        	aq.id(R.id.right_arrow_image_view).gone();
        	aq.id(R.id.product_detail_content_text_view).visible();
        	aq.id(R.id.ll_relation).gone();
        }
        
        // The description text is set in both cases; only its visibility depends on stock and on
        // later taps.
        aq.id(R.id.product_detail_content_text_view).text(Strings.text(product.getDescription()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ll_product_arrow:
            // Collapsing switches the arrow to the right-pointing icon and expanding switches it
            // to the down icon, so after the first tap the initial up arrow never comes back.
            if (isSelected) {
                isSelected = false;
                aq.id(R.id.right_arrow_image_view).visible();
                aq.id(R.id.product_detail_content_text_view).gone();
                aq.id(R.id.right_arrow_image_view).image(R.drawable.btn_arraw_right);
            } else {
                isSelected = true;
                aq.id(R.id.right_arrow_image_view).visible();
                aq.id(R.id.product_detail_content_text_view).visible();
                aq.id(R.id.right_arrow_image_view).image(R.drawable.btn_arraw_down);
            }
        }
    }   
}
