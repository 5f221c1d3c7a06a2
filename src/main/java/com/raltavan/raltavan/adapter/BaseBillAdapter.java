/*
 * Turns one bill record into text and visibility changes on row views for a grouped list. Each
 * helper reads the record in the inherited data field and writes by view id through the inherited
 * AQuery aq, so every id it touches must exist in the layout aq is bound to when it is called. The
 * small helpers fill label/value pairs, header rows, payment lines, member discounts, the note and
 * the signature image. The large ones take a goods line and lay out up to five staff slots from
 * its ratio list, with the record's subject type deciding which figures appear. Two boolean checks
 * report whether the gift list has entries and whether the ratio list is empty.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;

import com.androidquery.AQuery;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.Goods;
import com.raltavan.raltavan.model.Ratio;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * Abstract base for bill adapters over Account items. In the methods that take a Goods argument,
 * the parameter shadows the inherited data field. There, data means the goods line and this.data
 * means the Account whose subject type drives the layout choices.
 */
public abstract class BaseBillAdapter
		extends
			BaseGroupListAdapter<Account> {

	public BaseBillAdapter(Context context) {
		super(context);
	}

	/**
	 * 初始基本信息行
	 */
	protected void initBaseDate(int row) {
		// Each call fills the shared textLabel/detailTextLabel pair for one header row index, so a
		// caller draws the header by calling this once per row with that row's view bound. Rows 0
		// to 4 always write a pair. Any other index writes only when one of the last two branches
		// matches; otherwise both labels are left untouched.
		if (row == 0) {
			setTexts("时间", Strings.textDateTimeSecond(data.getTime()));
		} else if (row == 1) {
			setTexts("顾客",
					Strings.text(data.getCustomerName()));
		} else if (row == 2) {
			setTexts("操作门店",
					Strings.text(data.getUseShopName()));
			// 多行一律加省略号
			aq.id(R.id.detailTextLabel).getTextView()
					.setSingleLine(true);
		} else if (row == 3) {
			setTexts("前台",
					Strings.text(data.getCashierName()));
		} else if(row == 4){
			// The subject type name is written as is, without the Strings.text wrapper the other
			// rows use.
			setTexts("类型",
					data.getSubjectTypeName());
		} else if(row == 5 && "REFUND_ZK_RECHARGE".equals(data.getSubjectType())){
			// The amount gets a "¥ " prefix ahead of the Strings.textMoneyByYuan result, the same
			// form that setTextsByMoney produces.
			setTexts("金额",
					"¥ "+Strings.textMoneyByYuan(data.getMoney()));
		} else if("INIT".equals(data.getDataType())){
			setTexts("数据类型",
					"期初数据");
		}
	}

	/* 初始签名页 */
	protected void initSignView() {
		// Loads the large signature into the sign view through AQuery's image() only when both the
		// record and its signature are present. Otherwise the view is left as it was.
		if (data != null && data.getLargeSignature() != null) {
			aq.id(R.id.detailTextSignLabel)
			                         .image(data.getLargeSignature());
		}

	}

	protected void initNoteView() {
		if (data != null) {
			// The note goes through Strings.text and gets four leading spaces, which give it an
			// indent.
			aq.id(R.id.remark_cell_text).text("    "
					+ Strings.text(data.getNote()));
		}
	}

	/**
	 * Writes the caller's two strings unchanged into the fixed textLabel and detailTextLabel ids.
	 * Every header row and payment line is drawn this way.
	 */
	protected void setTexts(String textLabel, String detailTextLabel) {
		aq.id(R.id.textLabel).text(textLabel);
		aq.id(R.id.detailTextLabel).text(detailTextLabel);
	}
	
	/**
	 * Same as setTexts, but puts "¥ " in front of the value. The caller supplies money that is
	 * already formatted, so "20.00" shows as "¥ 20.00".
	 */
	protected void setTextsByMoney(String textLabel, String detailTextLabel) {
		aq.id(R.id.textLabel).text(textLabel);
		aq.id(R.id.detailTextLabel).text("¥ "+detailTextLabel);
	}

	protected void initDiscountView() {
		// Does nothing when the record or its member card is absent, leaving the three discount
		// slots as they were.
		if (data != null) {
			Account.MemberCard memberCard = data.getObjMemberCard();
			if (memberCard != null) {
				// A discount slot is shown only when its value is non-null and intValue() is above
				// zero; zero or a negative value hides the slot. The shown text comes from
				// Tools.getDiscount.
				if (memberCard.getSingleDiscount() != null && memberCard.getSingleDiscount().intValue() > 0) {
					aq.id(R.id.item_discount1).text(Tools.getDiscount(memberCard.getSingleDiscount()));
					aq.id(R.id.item_discount1_linear_layout).visible();
				} else {
					aq.id(R.id.item_discount1_linear_layout).gone();
				}
                
				// The second and third slots each have a separator line that is shown and hidden
				// together with the slot. The first slot has no line handled here.
				if (memberCard.getCourseCardDiscount() != null && memberCard.getCourseCardDiscount().intValue() > 0) {
					aq.id(R.id.item_discount2).text(Tools.getDiscount(memberCard.getCourseCardDiscount()));
					aq.id(R.id.item_discount2_linear_layout).visible();
					aq.id(R.id.item_discount2_line).visible();
				} else {
					aq.id(R.id.item_discount2_line).gone();
					aq.id(R.id.item_discount2_linear_layout).gone();
				}
				
				if (memberCard.getProductDiscount() != null && memberCard.getProductDiscount().intValue() > 0) {
					aq.id(R.id.item_discount3).text(Tools.getDiscount(memberCard.getProductDiscount()));
					aq.id(R.id.item_discount3_linear_layout).visible();
					aq.id(R.id.item_discount3_line).visible();
				} else {
					aq.id(R.id.item_discount3_line).gone();
					aq.id(R.id.item_discount3_linear_layout).gone();
				}
			}
		}
	}
	
	/**
	 * Puts a title and three name/content pairs into fixed views in parameter order: name1 pairs
	 * with text1, name2 with text2, name3 with text3. Nothing is checked or formatted, so the
	 * caller supplies final display text.
	 */
	protected void initGoodsView(String name, String name1, String name2, String name3, String text1, String text2, String text3) {
		aq.id(R.id.item_goods_name).text(name);
		aq.id(R.id.item_name1).text(name1);
		aq.id(R.id.item_name2).text(name2);
		aq.id(R.id.item_name3).text(name3);
		aq.id(R.id.item_content1).text(text1);
		aq.id(R.id.item_content2).text(text2);
		aq.id(R.id.item_content3).text(text3);
	}
	
	/**
	 * Lays out up to five staff slots from the goods line's ratio list, using each entry's clerk
	 * name and its Cph ratio and amount. Only indices 0 to 4 are ever read, so entries after the
	 * fifth are not shown.
	 */
	protected void initProductView(Goods data) {
		// The common cell and its divider are hidden when the goods line has no ratio entries and
		// shown otherwise. The staff section therefore takes space only when there is at least one
		// entry.
		if (data.getRatioList() == null || data.getRatioList().size() == 0) {
			aq.id(R.id.common_cell).gone();
			aq.id(R.id.common_cell_line).gone();
		} else {
			aq.id(R.id.common_cell_line).visible();
			aq.id(R.id.common_cell).visible();
		}
		if (data != null && data.getRatioList() != null) {
			// Slot n (1 to 5) maps to list index n-1. A list of three entries shows slots 1 to 3
			// and hides slots 4 and 5.
			List<Ratio> list = data.getRatioList();
			if(list.size()<1){
				// A slot with no matching entry is hidden. A slot that has one is shown with its
				// clerk name here; its figures are filled in below.
				aq.id(R.id.employee_rate1_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate1_linear_layout).visible();
				aq.id(R.id.employee_name1).text(Strings.text(list.get(0).getClerkName()));
			}
			if(list.size()<2){
				aq.id(R.id.employee_rate2_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate2_linear_layout).visible();
				aq.id(R.id.employee_name2).text(Strings.text(list.get(1).getClerkName()));
			}
			if(list.size()<3){
				aq.id(R.id.employee_rate3_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate3_linear_layout).visible();
				aq.id(R.id.employee_name3).text(Strings.text(list.get(2).getClerkName()));
			}
			if(list.size()<4){
				aq.id(R.id.employee_rate4_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate4_linear_layout).visible();
				aq.id(R.id.employee_name4).text(Strings.text(list.get(3).getClerkName()));
			}
			if(list.size()<5){
				aq.id(R.id.employee_rate5_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate5_linear_layout).visible();
				aq.id(R.id.employee_name5).text(Strings.text(list.get(4).getClerkName()));
			}
			// Figures are written only for slots that exist in the list, so the views of a hidden
			// slot keep whatever text they already held.
			if(list.size()>0) {
				// The ratio is wrapped as "(r%)": a ratio of 15 gives "(15%)", and a null ratio is
				// replaced by "0", giving "(0%)". The amount beside it uses the money formatting
				// used throughout the bill.
				aq.id(R.id.item_rate1).text("("+Strings.text(list.get(0).getCphRatio()==null? "0" : list.get(0).getCphRatio())+"%)");
				aq.id(R.id.item_amount1).text(Strings.textMoneyByYuan(list.get(0).getCphAmount()));
				if(list.size()>1){
					aq.id(R.id.item_rate2).text("("+Strings.text(list.get(1).getCphRatio()==null? "0" : list.get(1).getCphRatio())+"%)");
					aq.id(R.id.item_amount2).text(Strings.textMoneyByYuan(list.get(1).getCphAmount()));
				} 
				if(list.size()>2){
					aq.id(R.id.item_rate3).text("("+Strings.text(list.get(2).getCphRatio()==null? "0" : list.get(2).getCphRatio())+"%)");
					aq.id(R.id.item_amount3).text(Strings.textMoneyByYuan(list.get(2).getCphAmount()));
				} 
				if(list.size()>3) {
					aq.id(R.id.item_rate4).text("("+Strings.text(list.get(3).getCphRatio()==null? "0" : list.get(3).getCphRatio())+"%)");
					aq.id(R.id.item_amount4).text(Strings.textMoneyByYuan(list.get(3).getCphAmount()));
				}
				if(list.size()>4) {
					aq.id(R.id.item_rate5).text("("+Strings.text(list.get(4).getCphRatio()==null? "0" : list.get(4).getCphRatio())+"%)");
					aq.id(R.id.item_amount5).text(Strings.textMoneyByYuan(list.get(4).getCphAmount()));
				}
			}
		}
	}
	
	/**
	 * Like initProductView, but each slot shows the Yj ratio and amount, then a Kh row and a Cph
	 * product row, with this.data's subject type deciding which parts appear. The blocks run in a
	 * fixed order, and later blocks override visibility set by earlier ones, so their order must
	 * be kept.
	 */
	protected void initRateView(Goods data) {
		if (data.getRatioList() == null || data.getRatioList().size() == 0) {
			aq.id(R.id.common_cell).gone();
			aq.id(R.id.common_cell_line).gone();
		} else {
			aq.id(R.id.common_cell_line).visible();
			aq.id(R.id.common_cell).visible();
		}
		if (data != null && data.getRatioList() != null) {
			List<Ratio> list = data.getRatioList();
			if(list.size()<1){
				aq.id(R.id.employee_rate1_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate1_linear_layout).visible();
				aq.id(R.id.employee_name1).text(Strings.text(list.get(0).getClerkName()));
			}
			if(list.size()<2){
				aq.id(R.id.employee_rate2_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate2_linear_layout).visible();
				aq.id(R.id.employee_name2).text(Strings.text(list.get(1).getClerkName()));
			}
			if(list.size()<3){
				aq.id(R.id.employee_rate3_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate3_linear_layout).visible();
				aq.id(R.id.employee_name3).text(Strings.text(list.get(2).getClerkName()));
			}
			if(list.size()<4){
				aq.id(R.id.employee_rate4_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate4_linear_layout).visible();
				aq.id(R.id.employee_name4).text(Strings.text(list.get(3).getClerkName()));
			}
			if(list.size()<5){
				aq.id(R.id.employee_rate5_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate5_linear_layout).visible();
				aq.id(R.id.employee_name5).text(Strings.text(list.get(4).getClerkName()));
			}
			// For these six refund types, the percentage labels of both the rate rows and the
			// consume rows are hidden; the amount views are not touched here. Every other type
			// makes the labels visible again. getSubjectType() is dereferenced directly, so the
			// Account must carry a subject type whenever the goods line has a ratio list.
			if(this.data.getSubjectType().equals("REFUND_GOODS") || this.data.getSubjectType().equals("REFUND_SERVICE") 
					|| this.data.getSubjectType().equals("REFUND_COURSE_CARD") || this.data.getSubjectType().equals("REFUND_ONLINE_RECHARGE")
					|| this.data.getSubjectType().equals("REFUND_DJZ_RECHARGE") || this.data.getSubjectType().equals("REFUND_CZK_RECHARGE")) {
				aq.id(R.id.item_rate1).gone();
				aq.id(R.id.item_rate2).gone();
				aq.id(R.id.item_rate3).gone();
				aq.id(R.id.item_rate4).gone();
				aq.id(R.id.item_rate5).gone();
				aq.id(R.id.item_consume1).gone();
				aq.id(R.id.item_consume2).gone();
				aq.id(R.id.item_consume3).gone();
				aq.id(R.id.item_consume4).gone();
				aq.id(R.id.item_consume5).gone();
			} else {
				aq.id(R.id.item_rate1).visible();
				aq.id(R.id.item_rate2).visible();
				aq.id(R.id.item_rate3).visible();
				aq.id(R.id.item_rate4).visible();
				aq.id(R.id.item_rate5).visible();
				aq.id(R.id.item_consume1).visible();
				aq.id(R.id.item_consume2).visible();
				aq.id(R.id.item_consume3).visible();
				aq.id(R.id.item_consume4).visible();
				aq.id(R.id.item_consume5).visible();
			}
			// All figure writing sits under this size check. An empty list leaves the Yj, Kh and
			// product views untouched, while the common cell above has already been hidden.
			if(list.size()>0) {
				// The Yj ratio and amount for each existing slot use the same "(r%)" form as
				// initProductView; a null ratio shows "(0%)".
				aq.id(R.id.item_rate1).text("("+Strings.text(list.get(0).getYjRatio()==null? "0" : list.get(0).getYjRatio())+"%)");
				aq.id(R.id.item_amount1).text(Strings.textMoneyByYuan(list.get(0).getYjAmount()));
				if(list.size()>1){
					aq.id(R.id.item_rate2).text("("+Strings.text(list.get(1).getYjRatio()==null? "0" : list.get(1).getYjRatio())+"%)");
					aq.id(R.id.item_amount2).text(Strings.textMoneyByYuan(list.get(1).getYjAmount()));
				} 
				if(list.size()>2){
					aq.id(R.id.item_rate3).text("("+Strings.text(list.get(2).getYjRatio()==null? "0" : list.get(2).getYjRatio())+"%)");
					aq.id(R.id.item_amount3).text(Strings.textMoneyByYuan(list.get(2).getYjAmount()));
				} 
				if(list.size()>3) {
					aq.id(R.id.item_rate4).text("("+Strings.text(list.get(3).getYjRatio()==null? "0" : list.get(3).getYjRatio())+"%)");
					aq.id(R.id.item_amount4).text(Strings.textMoneyByYuan(list.get(3).getYjAmount()));
				}
				if(list.size()>4) {
					aq.id(R.id.item_rate5).text("("+Strings.text(list.get(4).getYjRatio()==null? "0" : list.get(4).getYjRatio())+"%)");
					aq.id(R.id.item_amount5).text(Strings.textMoneyByYuan(list.get(4).getYjAmount()));
				}
				// Index 0 can be read here because this block runs only when the list is
				// non-empty. Each Kh row is made visible. When the entry has a Kh ratio, its ratio
				// and amount are shown; otherwise the row shows "(0%)" and "0.00".
				if(list.get(0).getKhRatio() != null) {
					aq.id(R.id.employee_consume1_linear_layout).visible();
					aq.id(R.id.item_consume1).text("("+Strings.text(list.get(0).getKhRatio()==null? "0" : list.get(0).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount1).text(Strings.textMoneyByYuan(list.get(0).getKhAmount()));
				} else {
					aq.id(R.id.employee_consume1_linear_layout).visible();
					aq.id(R.id.item_consume1).text("("+"0"+"%)");
					aq.id(R.id.item_consume_amount1).text("0.00");
				}
				
				// Slots 2 to 5 also take the zero branch when the list is too short. For example,
				// a two-entry list writes "(0%)" and "0.00" into the Kh views of slots 3 to 5 and
				// marks those Kh rows visible.
				if(list.size()>1 && list.get(1).getKhRatio() != null) {
					aq.id(R.id.employee_consume2_linear_layout).visible();
					aq.id(R.id.item_consume2).text("("+Strings.text(list.get(1).getKhRatio()==null? "0" : list.get(1).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount2).text(Strings.textMoneyByYuan(list.get(1).getKhAmount()));
				} else {
					aq.id(R.id.employee_consume2_linear_layout).visible();
					aq.id(R.id.item_consume2).text("("+"0"+"%)");
					aq.id(R.id.item_consume_amount2).text("0.00");
				}

				if(list.size()>2 && list.get(2).getKhRatio() != null) {
					aq.id(R.id.employee_consume3_linear_layout).visible();
					aq.id(R.id.item_consume3).text("("+Strings.text(list.get(2).getKhRatio()==null? "0" : list.get(2).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount3).text(Strings.textMoneyByYuan(list.get(2).getKhAmount()));
				} else {
					aq.id(R.id.employee_consume3_linear_layout).visible();
					aq.id(R.id.item_consume3).text("("+"0"+"%)");
					aq.id(R.id.item_consume_amount3).text("0.00");
				}
				
				if(list.size()>3 && list.get(3).getKhRatio() != null) {
					aq.id(R.id.employee_consume4_linear_layout).visible();
					aq.id(R.id.item_consume4).text("("+Strings.text(list.get(3).getKhRatio()==null? "0" : list.get(3).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount4).text(Strings.textMoneyByYuan(list.get(3).getKhAmount()));
				} else {
					aq.id(R.id.employee_consume4_linear_layout).visible();
					aq.id(R.id.item_consume4).text("("+"0"+"%)");
					aq.id(R.id.item_consume_amount4).text("0.00");
				}
				
				if(list.size()>4 && list.get(4).getKhRatio() != null) {
					aq.id(R.id.employee_consume5_linear_layout).visible();
					aq.id(R.id.item_consume5).text("("+Strings.text(list.get(4).getKhRatio()==null? "0" : list.get(4).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount5).text(Strings.textMoneyByYuan(list.get(4).getKhAmount()));
				} else {
					aq.id(R.id.employee_consume5_linear_layout).visible();
					aq.id(R.id.item_consume5).text("("+"0"+"%)");
					aq.id(R.id.item_consume_amount5).text("0.00");
				}
				
				// All five Cph product rows are hidden in three cases: a depository refund value
				// of DEPOSITORY_UNRECEIVED_REFUND, a REFUND_COURSE_CARD subject type, or a goods
				// line whose addition4 is SERVICE. Here data is the Goods parameter and this.data
				// is the Account.
				if("DEPOSITORY_UNRECEIVED_REFUND".equals(this.data.getDepositoryRefund()) || "REFUND_COURSE_CARD".equals(this.data.getSubjectType()) || "SERVICE".equals(data.getAddition4())) {
					aq.id(R.id.employee_product1_linear_layout).gone();
					aq.id(R.id.employee_product2_linear_layout).gone();
					aq.id(R.id.employee_product3_linear_layout).gone();
					aq.id(R.id.employee_product4_linear_layout).gone();
					aq.id(R.id.employee_product5_linear_layout).gone();
				} else {
					// Otherwise every product row is shown. BigDecimal.equals also compares scale,
					// so only an amount equal to BigDecimal.ZERO in both value and scale takes the
					// literal "0.00" branch. Any other amount, including 0.00 with scale 2, goes
					// through Strings.textMoneyByYuan. The amount is dereferenced, so each listed
					// entry needs a non-null Cph amount.
					if(!list.get(0).getCphAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_product1_linear_layout).visible();
						aq.id(R.id.item_consume_product1).text(Strings.textMoneyByYuan(list.get(0).getCphAmount()));
					} else {
						aq.id(R.id.employee_product1_linear_layout).visible();
						aq.id(R.id.item_consume_product1).text("0.00");
					}
					
					// Slots past the end of the list also take the "0.00" branch, so all five
					// product rows end up visible.
					if(list.size()>1 && !list.get(1).getCphAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_product2_linear_layout).visible();
						aq.id(R.id.item_consume_product2).text(Strings.textMoneyByYuan(list.get(1).getCphAmount()));
					} else {
						aq.id(R.id.employee_product2_linear_layout).visible();
						aq.id(R.id.item_consume_product2).text("0.00");
					}
					if(list.size()>2 && !list.get(2).getCphAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_product3_linear_layout).visible();
						aq.id(R.id.item_consume_product3).text(Strings.textMoneyByYuan(list.get(2).getCphAmount()));
					} else {
						aq.id(R.id.employee_product3_linear_layout).visible();
						aq.id(R.id.item_consume_product3).text("0.00");
					}
					if(list.size()>3 && !list.get(3).getCphAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_product4_linear_layout).visible();
						aq.id(R.id.item_consume_product4).text(Strings.textMoneyByYuan(list.get(3).getCphAmount()));
					} else {
						aq.id(R.id.employee_product4_linear_layout).visible();
						aq.id(R.id.item_consume_product4).text("0.00");
					}
					if(list.size()>4 && !list.get(4).getCphAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_product5_linear_layout).visible();
						aq.id(R.id.item_consume_product5).text(Strings.textMoneyByYuan(list.get(4).getCphAmount()));
					} else {
						aq.id(R.id.employee_product5_linear_layout).visible();
						aq.id(R.id.item_consume_product5).text("0.00");
					}
				}
			}
			// Recharge, charge and debt-payment bills hide all five Kh rows. This block runs after
			// the Kh block, so its gone() calls win over the visible() calls made there; moving it
			// earlier would leave those rows shown.
			if(this.data.getSubjectType().equals("REFUND_ONLINE_RECHARGE") || this.data.getSubjectType().equals("REFUND_DJZ_RECHARGE") 
					||this.data.getSubjectType().equals("CHARGE_FUND") || this.data.getSubjectType().equals("CHARGE_CARD") || this.data.getSubjectType().equals("CHARGE") || this.data.getSubjectType().equals("QK_CHARGE")|| this.data.getSubjectType().equals("PAY_DEBTS")) {
				aq.id(R.id.employee_consume1_linear_layout).gone();
				aq.id(R.id.employee_consume2_linear_layout).gone();
				aq.id(R.id.employee_consume3_linear_layout).gone();
				aq.id(R.id.employee_consume4_linear_layout).gone();
				aq.id(R.id.employee_consume5_linear_layout).gone();
			}
		}
	}
	
	/**
	 * Same layout as initRateView(Goods) up to and including the Kh rows, with the same refund and
	 * final hide type lists. Instead of the single Cph product row, it fills three further rows
	 * per slot from each entry's Sgf, Jf and Hk figures.
	 */
	protected void initRateView1(Goods data) {
		if (data.getRatioList() == null || data.getRatioList().size() == 0) {
			aq.id(R.id.common_cell).gone();
			aq.id(R.id.common_cell_line).gone();
		} else {
			aq.id(R.id.common_cell_line).visible();
			aq.id(R.id.common_cell).visible();
		}
		if (data != null && data.getRatioList() != null) {
			List<Ratio> list = data.getRatioList();
			if(list.size()<1){
				aq.id(R.id.employee_rate1_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate1_linear_layout).visible();
				aq.id(R.id.employee_name1).text(Strings.text(list.get(0).getClerkName()));
			}
			if(list.size()<2){
				aq.id(R.id.employee_rate2_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate2_linear_layout).visible();
				aq.id(R.id.employee_name2).text(Strings.text(list.get(1).getClerkName()));
			}
			if(list.size()<3){
				aq.id(R.id.employee_rate3_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate3_linear_layout).visible();
				aq.id(R.id.employee_name3).text(Strings.text(list.get(2).getClerkName()));
			}
			if(list.size()<4){
				aq.id(R.id.employee_rate4_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate4_linear_layout).visible();
				aq.id(R.id.employee_name4).text(Strings.text(list.get(3).getClerkName()));
			}
			if(list.size()<5){
				aq.id(R.id.employee_rate5_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate5_linear_layout).visible();
				aq.id(R.id.employee_name5).text(Strings.text(list.get(4).getClerkName()));
			}
			if(this.data.getSubjectType().equals("REFUND_GOODS") || this.data.getSubjectType().equals("REFUND_SERVICE") 
					|| this.data.getSubjectType().equals("REFUND_COURSE_CARD") || this.data.getSubjectType().equals("REFUND_ONLINE_RECHARGE")
					|| this.data.getSubjectType().equals("REFUND_DJZ_RECHARGE") || this.data.getSubjectType().equals("REFUND_CZK_RECHARGE")) {
				aq.id(R.id.item_rate1).gone();
				aq.id(R.id.item_rate2).gone();
				aq.id(R.id.item_rate3).gone();
				aq.id(R.id.item_rate4).gone();
				aq.id(R.id.item_rate5).gone();
				aq.id(R.id.item_consume1).gone();
				aq.id(R.id.item_consume2).gone();
				aq.id(R.id.item_consume3).gone();
				aq.id(R.id.item_consume4).gone();
				aq.id(R.id.item_consume5).gone();
			} else {
				aq.id(R.id.item_rate1).visible();
				aq.id(R.id.item_rate2).visible();
				aq.id(R.id.item_rate3).visible();
				aq.id(R.id.item_rate4).visible();
				aq.id(R.id.item_rate5).visible();
				aq.id(R.id.item_consume1).visible();
				aq.id(R.id.item_consume2).visible();
				aq.id(R.id.item_consume3).visible();
				aq.id(R.id.item_consume4).visible();
				aq.id(R.id.item_consume5).visible();
			}
			if(list.size()>0) {
				aq.id(R.id.item_rate1).text("("+Strings.text(list.get(0).getYjRatio()==null? "0" : list.get(0).getYjRatio())+"%)");
				aq.id(R.id.item_amount1).text(Strings.textMoneyByYuan(list.get(0).getYjAmount()));
				if(list.size()>1){
					aq.id(R.id.item_rate2).text("("+Strings.text(list.get(1).getYjRatio()==null? "0" : list.get(1).getYjRatio())+"%)");
					aq.id(R.id.item_amount2).text(Strings.textMoneyByYuan(list.get(1).getYjAmount()));
				} 
				if(list.size()>2){
					aq.id(R.id.item_rate3).text("("+Strings.text(list.get(2).getYjRatio()==null? "0" : list.get(2).getYjRatio())+"%)");
					aq.id(R.id.item_amount3).text(Strings.textMoneyByYuan(list.get(2).getYjAmount()));
				} 
				if(list.size()>3) {
					aq.id(R.id.item_rate4).text("("+Strings.text(list.get(3).getYjRatio()==null? "0" : list.get(3).getYjRatio())+"%)");
					aq.id(R.id.item_amount4).text(Strings.textMoneyByYuan(list.get(3).getYjAmount()));
				}
				if(list.size()>4) {
					aq.id(R.id.item_rate5).text("("+Strings.text(list.get(4).getYjRatio()==null? "0" : list.get(4).getYjRatio())+"%)");
					aq.id(R.id.item_amount5).text(Strings.textMoneyByYuan(list.get(4).getYjAmount()));
				}
				if(list.get(0).getKhRatio() != null) {
					aq.id(R.id.employee_consume1_linear_layout).visible();
					aq.id(R.id.item_consume1).text("("+Strings.text(list.get(0).getKhRatio()==null? "0" : list.get(0).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount1).text(Strings.textMoneyByYuan(list.get(0).getKhAmount()));
				} else {
					aq.id(R.id.employee_consume1_linear_layout).visible();
					aq.id(R.id.item_consume1).text("("+"0"+"%)");
					aq.id(R.id.item_consume_amount1).text("0.00");
				}
				
				if(list.size()>1 && list.get(1).getKhRatio() != null) {
					aq.id(R.id.employee_consume2_linear_layout).visible();
					aq.id(R.id.item_consume2).text("("+Strings.text(list.get(1).getKhRatio()==null? "0" : list.get(1).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount2).text(Strings.textMoneyByYuan(list.get(1).getKhAmount()));
				} else {
					aq.id(R.id.employee_consume2_linear_layout).visible();
					aq.id(R.id.item_consume2).text("("+"0"+"%)");
					aq.id(R.id.item_consume_amount2).text("0.00");
				}

				if(list.size()>2 && list.get(2).getKhRatio() != null) {
					aq.id(R.id.employee_consume3_linear_layout).visible();
					aq.id(R.id.item_consume3).text("("+Strings.text(list.get(2).getKhRatio()==null? "0" : list.get(2).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount3).text(Strings.textMoneyByYuan(list.get(2).getKhAmount()));
				} else {
					aq.id(R.id.employee_consume3_linear_layout).visible();
					aq.id(R.id.item_consume3).text("("+"0"+"%)");
					aq.id(R.id.item_consume_amount3).text("0.00");
				}
				
				if(list.size()>3 && list.get(3).getKhRatio() != null) {
					aq.id(R.id.employee_consume4_linear_layout).visible();
					aq.id(R.id.item_consume4).text("("+Strings.text(list.get(3).getKhRatio()==null? "0" : list.get(3).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount4).text(Strings.textMoneyByYuan(list.get(3).getKhAmount()));
				} else {
					aq.id(R.id.employee_consume4_linear_layout).visible();
					aq.id(R.id.item_consume4).text("("+"0"+"%)");
					aq.id(R.id.item_consume_amount4).text("0.00");
				}
				
				if(list.size()>4 && list.get(4).getKhRatio() != null) {
					aq.id(R.id.employee_consume5_linear_layout).visible();
					aq.id(R.id.item_consume5).text("("+Strings.text(list.get(4).getKhRatio()==null? "0" : list.get(4).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount5).text(Strings.textMoneyByYuan(list.get(4).getKhAmount()));
				} else {
					aq.id(R.id.employee_consume5_linear_layout).visible();
					aq.id(R.id.item_consume5).text("("+"0"+"%)");
					aq.id(R.id.item_consume_amount5).text("0.00");
				}
				
				
				// The Sgf, Jf and Hk blocks share one hide rule: DEPOSITORY_UNRECEIVED_REFUND or
				// REFUND_COURSE_CARD hides the block. Unlike initRateView(Goods), the goods line's
				// addition4 value plays no part here.
				if("DEPOSITORY_UNRECEIVED_REFUND".equals(this.data.getDepositoryRefund()) || "REFUND_COURSE_CARD".equals(this.data.getSubjectType())) {
					aq.id(R.id.employee_shougongfe1_linear_layout).gone();
					aq.id(R.id.employee_shougongfe2_linear_layout).gone();
					aq.id(R.id.employee_shougongfe3_linear_layout).gone();
					aq.id(R.id.employee_shougongfe4_linear_layout).gone();
					aq.id(R.id.employee_shougongfe5_linear_layout).gone();
				} else {
					// Otherwise each slot's Sgf row is shown. It holds the formatted amount, or
					// "0.00" when the amount equals BigDecimal.ZERO or the slot is past the end of
					// the list. Index 0 is read directly because the enclosing check guarantees an
					// entry, and each listed entry needs a non-null Sgf amount.
					if(!list.get(0).getSgfAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_shougongfe1_linear_layout).visible();
						aq.id(R.id.item_consume_shougongfei1).text(Strings.textMoneyByYuan(list.get(0).getSgfAmount()));
					} else {
						aq.id(R.id.employee_shougongfe1_linear_layout).visible();
						aq.id(R.id.item_consume_shougongfei1).text("0.00");
					}
					
					if(list.size()>1 && !list.get(1).getSgfAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_shougongfe2_linear_layout).visible();
						aq.id(R.id.item_consume_shougongfei2).text(Strings.textMoneyByYuan(list.get(1).getSgfAmount()));
					} else {
						aq.id(R.id.employee_shougongfe2_linear_layout).visible();
						aq.id(R.id.item_consume_shougongfei2).text("0.00");
					}
					if(list.size()>2 && !list.get(2).getSgfAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_shougongfe3_linear_layout).visible();
						aq.id(R.id.item_consume_shougongfei3).text(Strings.textMoneyByYuan(list.get(2).getSgfAmount()));
					} else {
						aq.id(R.id.employee_shougongfe3_linear_layout).visible();
						aq.id(R.id.item_consume_shougongfei3).text("0.00");
					}
					if(list.size()>3 && !list.get(3).getSgfAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_shougongfe4_linear_layout).visible();
						aq.id(R.id.item_consume_shougongfei4).text(Strings.textMoneyByYuan(list.get(3).getSgfAmount()));
					} else {
						aq.id(R.id.employee_shougongfe4_linear_layout).visible();
						aq.id(R.id.item_consume_shougongfei4).text("0.00");
					}
					if(list.size()>4 && !list.get(4).getSgfAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_shougongfe5_linear_layout).visible();
						aq.id(R.id.item_consume_shougongfei5).text(Strings.textMoneyByYuan(list.get(4).getSgfAmount()));
					} else {
						aq.id(R.id.employee_shougongfe5_linear_layout).visible();
						aq.id(R.id.item_consume_shougongfei5).text("0.00");
					}
				}
						
				if("DEPOSITORY_UNRECEIVED_REFUND".equals(this.data.getDepositoryRefund()) || "REFUND_COURSE_CARD".equals(this.data.getSubjectType())) {
					aq.id(R.id.employee_jifen1_linear_layout).gone();
					aq.id(R.id.employee_jifen2_linear_layout).gone();
					aq.id(R.id.employee_jifen3_linear_layout).gone();
					aq.id(R.id.employee_jifen4_linear_layout).gone();
					aq.id(R.id.employee_jifen5_linear_layout).gone();
				} else {
					if(!list.get(0).getJfAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_jifen1_linear_layout).visible();
						// Jf amounts go through Strings.text rather than the money formatter, and
						// the zero text is "0" instead of "0.00".
						aq.id(R.id.item_consume_jifen1).text(Strings.text(list.get(0).getJfAmount()));
					} else {
						aq.id(R.id.employee_jifen1_linear_layout).visible();
						aq.id(R.id.item_consume_jifen1).text("0");
					}
					
					if(list.size()>1 && !list.get(1).getJfAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_jifen2_linear_layout).visible();
						aq.id(R.id.item_consume_jifen2).text(Strings.text(list.get(1).getJfAmount()));
					} else {
						aq.id(R.id.employee_jifen2_linear_layout).visible();
						aq.id(R.id.item_consume_jifen2).text("0");
					}
					if(list.size()>2 && !list.get(2).getJfAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_jifen3_linear_layout).visible();
						aq.id(R.id.item_consume_jifen3).text(Strings.text(list.get(2).getJfAmount()));
					} else {
						aq.id(R.id.employee_jifen3_linear_layout).visible();
						aq.id(R.id.item_consume_jifen3).text("0");
					}
					if(list.size()>3 && !list.get(3).getJfAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_jifen4_linear_layout).visible();
						aq.id(R.id.item_consume_jifen4).text(Strings.text(list.get(3).getJfAmount()));
					} else {
						aq.id(R.id.employee_jifen4_linear_layout).visible();
						aq.id(R.id.item_consume_jifen4).text("0");
					}
					if(list.size()>4 && !list.get(4).getJfAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_jifen5_linear_layout).visible();
						aq.id(R.id.item_consume_jifen5).text(Strings.text(list.get(4).getJfAmount()));
					} else {
						aq.id(R.id.employee_jifen5_linear_layout).visible();
						aq.id(R.id.item_consume_jifen5).text("0");
					}
				}	
				
				if("DEPOSITORY_UNRECEIVED_REFUND".equals(this.data.getDepositoryRefund()) || "REFUND_COURSE_CARD".equals(this.data.getSubjectType())) {
					aq.id(R.id.employee_haoka1_linear_layout).gone();
					aq.id(R.id.employee_haoka2_linear_layout).gone();
					aq.id(R.id.employee_haoka3_linear_layout).gone();
					aq.id(R.id.employee_haoka4_linear_layout).gone();
					aq.id(R.id.employee_haoka5_linear_layout).gone();
				} else { 
					// The Hk value goes into item_consume_haokaN, while the item_haokaN view
					// beside it is hidden in both branches, so only the amount shows.
					if(list.size()>0 && !list.get(0).getHkAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_haoka1_linear_layout).visible();
						aq.id(R.id.item_haoka1).gone();
						aq.id(R.id.item_consume_haoka1).text(Strings.textMoneyByYuan(list.get(0).getHkAmount()));
					} else {
						aq.id(R.id.employee_haoka1_linear_layout).visible();
						aq.id(R.id.item_haoka1).gone();
						aq.id(R.id.item_consume_haoka1).text("0.00");
					}
					
					if(list.size()>1 && !list.get(1).getHkAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_haoka2_linear_layout).visible();
						aq.id(R.id.item_haoka2).gone();
						aq.id(R.id.item_consume_haoka2).text(Strings.textMoneyByYuan(list.get(1).getHkAmount()));
					} else {
						aq.id(R.id.employee_haoka2_linear_layout).visible();
						aq.id(R.id.item_haoka2).gone();
						aq.id(R.id.item_consume_haoka2).text("0.00");
					}
					
					if(list.size()>2 && !list.get(2).getHkAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_haoka3_linear_layout).visible();
						aq.id(R.id.item_haoka3).gone();
						aq.id(R.id.item_consume_haoka3).text(Strings.textMoneyByYuan(list.get(2).getHkAmount()));
					} else {
						aq.id(R.id.employee_haoka3_linear_layout).visible();
						aq.id(R.id.item_haoka3).gone();
						aq.id(R.id.item_consume_haoka3).text("0.00");
					}
					
					if(list.size()>3 && !list.get(3).getHkAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_haoka4_linear_layout).visible();
						aq.id(R.id.item_haoka4).gone();
						aq.id(R.id.item_consume_haoka4).text(Strings.textMoneyByYuan(list.get(3).getHkAmount()));
					} else {
						aq.id(R.id.employee_haoka4_linear_layout).visible();
						aq.id(R.id.item_haoka4).gone();
						aq.id(R.id.item_consume_haoka4).text("0.00");
					}
					
					if(list.size()>4 && !list.get(4).getHkAmount().equals(BigDecimal.ZERO)){
						aq.id(R.id.employee_haoka5_linear_layout).visible();
						aq.id(R.id.item_haoka5).gone();
						aq.id(R.id.item_consume_haoka5).text(Strings.textMoneyByYuan(list.get(4).getHkAmount()));
					} else {
						aq.id(R.id.employee_haoka5_linear_layout).visible();
						aq.id(R.id.item_haoka5).gone();
						aq.id(R.id.item_consume_haoka5).text("0.00");
					}
				}
			}
			// Runs last for the same reason as in initRateView(Goods): it must follow the Kh block
			// so that recharge, charge and debt-payment bills end with those rows hidden.
			if(this.data.getSubjectType().equals("REFUND_ONLINE_RECHARGE") || this.data.getSubjectType().equals("REFUND_DJZ_RECHARGE") 
					||this.data.getSubjectType().equals("CHARGE_FUND") || this.data.getSubjectType().equals("CHARGE_CARD") || this.data.getSubjectType().equals("CHARGE") || this.data.getSubjectType().equals("QK_CHARGE")|| this.data.getSubjectType().equals("PAY_DEBTS")) {
				aq.id(R.id.employee_consume1_linear_layout).gone();
				aq.id(R.id.employee_consume2_linear_layout).gone();
				aq.id(R.id.employee_consume3_linear_layout).gone();
				aq.id(R.id.employee_consume4_linear_layout).gone();
				aq.id(R.id.employee_consume5_linear_layout).gone();
			}
		}
	}

	/**
	 * Draws one payment line. row must be a valid index into the record's payment list, since
	 * get(row) is called on it directly in every step.
	 */
	protected void initPayments(int row) {
		// Bank-card payments show the POS container with the POS name and a fee line made of
		// "手续费¥" followed by the formatted fee. Every other type hides the container, so its state
		// is set on every call.
		if ("BANK_CARD".equals(data.getPayments().get(row).getPaymentType())) {
			aq.id(R.id.pos_container).visible();
			aq.id(R.id.bank_pos_info).text(
					Strings.text(data.getPayments().get(row).getPosName()));
			aq.id(R.id.bank_pos_rate).text(
					"手续费" + "¥"
							+ Strings.textMoneyByYuan(data.getPayments().get(row)
									.getPosRateMoney()));
		} else {
			aq.id(R.id.pos_container).gone();
		}
		// The payment type name goes in the label and the formatted amount in the value, with
		// setTextsByMoney adding "¥ " in front.
		setTextsByMoney(
				Strings.text(data.getPayments().get(row)
						.getPaymentTypeName()),
				Strings.textMoneyByYuan(data.getPayments().get(row).getAmount()));
	}

	/**
	 * Variant that reads the ratio list from the Account itself rather than from a goods line. It
	 * differs from initRateView(Goods) in several ways. It toggles only the common cell, not its
	 * divider, and its refund list lacks REFUND_CZK_RECHARGE. It has no product row, and its final
	 * hide list lacks CHARGE and PAY_DEBTS.
	 */
	protected void initRateView() {
		if (data.getRatioList() == null || data.getRatioList().size() == 0) {
			aq.id(R.id.common_cell).gone();
		} else {
			aq.id(R.id.common_cell).visible();
		}
		if (data != null && data.getRatioList() != null) {
			List<Ratio> list = data.getRatioList();
			if(list.size()<1){
				aq.id(R.id.employee_rate1_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate1_linear_layout).visible();
				aq.id(R.id.employee_name1).text(Strings.text(list.get(0).getClerkName()));
			}
			if(list.size()<2){
				aq.id(R.id.employee_rate2_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate2_linear_layout).visible();
				aq.id(R.id.employee_name2).text(Strings.text(list.get(1).getClerkName()));
			}
			if(list.size()<3){
				aq.id(R.id.employee_rate3_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate3_linear_layout).visible();
				aq.id(R.id.employee_name3).text(Strings.text(list.get(2).getClerkName()));
			}
			if(list.size()<4){
				aq.id(R.id.employee_rate4_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate4_linear_layout).visible();
				aq.id(R.id.employee_name4).text(Strings.text(list.get(3).getClerkName()));
			}
			if(list.size()<5){
				aq.id(R.id.employee_rate5_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_rate5_linear_layout).visible();
				aq.id(R.id.employee_name5).text(Strings.text(list.get(4).getClerkName()));
			}
			if(this.data.getSubjectType().equals("REFUND_GOODS") || this.data.getSubjectType().equals("REFUND_SERVICE") 
					|| this.data.getSubjectType().equals("REFUND_COURSE_CARD") || this.data.getSubjectType().equals("REFUND_ONLINE_RECHARGE")
					|| this.data.getSubjectType().equals("REFUND_DJZ_RECHARGE")) {
				aq.id(R.id.item_rate1).gone();
				aq.id(R.id.item_rate2).gone();
				aq.id(R.id.item_rate3).gone();
				aq.id(R.id.item_rate4).gone();
				aq.id(R.id.item_rate5).gone();
				aq.id(R.id.item_consume1).gone();
				aq.id(R.id.item_consume2).gone();
				aq.id(R.id.item_consume3).gone();
				aq.id(R.id.item_consume4).gone();
				aq.id(R.id.item_consume5).gone();
			} else {
				aq.id(R.id.item_rate1).visible();
				aq.id(R.id.item_rate2).visible();
				aq.id(R.id.item_rate3).visible();
				aq.id(R.id.item_rate4).visible();
				aq.id(R.id.item_rate5).visible();
				aq.id(R.id.item_consume1).visible();
				aq.id(R.id.item_consume2).visible();
				aq.id(R.id.item_consume3).visible();
				aq.id(R.id.item_consume4).visible();
				aq.id(R.id.item_consume5).visible();
			}
			if(list.size()>0) {
				// The null test on the Yj ratio goes through Strings.isNull rather than a plain
				// null comparison. When it reports true, the label shows "(0%)".
				aq.id(R.id.item_rate1).text("("+Strings.text(Strings.isNull(list.get(0).getYjRatio())? "0" : list.get(0).getYjRatio())+"%)");
				aq.id(R.id.item_amount1).text(Strings.textMoneyByYuan(list.get(0).getYjAmount()));
				if(list.size()>1){
					aq.id(R.id.item_rate2).text("("+Strings.text(Strings.isNull(list.get(1).getYjRatio())? "0" : list.get(1).getYjRatio())+"%)");
					aq.id(R.id.item_amount2).text(Strings.textMoneyByYuan(list.get(1).getYjAmount()));
				} 
				if(list.size()>2){
					aq.id(R.id.item_rate3).text("("+Strings.text(Strings.isNull(list.get(2).getYjRatio())? "0" : list.get(2).getYjRatio())+"%)");
					aq.id(R.id.item_amount3).text(Strings.textMoneyByYuan(list.get(2).getYjAmount()));
				} 
				if(list.size()>3) {
					aq.id(R.id.item_rate4).text("("+Strings.text(Strings.isNull(list.get(3).getYjRatio())? "0" : list.get(3).getYjRatio())+"%)");
					aq.id(R.id.item_amount4).text(Strings.textMoneyByYuan(list.get(3).getYjAmount()));
				}
				if(list.size()>4) {
					aq.id(R.id.item_rate5).text("("+Strings.text(Strings.isNull(list.get(4).getYjRatio())? "0" : list.get(4).getYjRatio())+"%)");
					aq.id(R.id.item_amount5).text(Strings.textMoneyByYuan(list.get(4).getYjAmount()));
				}
				// Kh rows are written only for slots that exist in the list, with no zero
				// fallback. Slot 1 is read directly because the enclosing size check guarantees an
				// entry. A null Kh ratio still shows "(0%)".
				aq.id(R.id.employee_consume1_linear_layout).visible();
				aq.id(R.id.item_consume1).text("("+Strings.text(list.get(0).getKhRatio()==null? "0" : list.get(0).getKhRatio())+"%)");
				aq.id(R.id.item_consume_amount1).text(Strings.textMoneyByYuan(list.get(0).getKhAmount()));
				
				if(list.size()>1){
					aq.id(R.id.employee_consume2_linear_layout).visible();
					aq.id(R.id.item_consume2).text("("+Strings.text(list.get(1).getKhRatio()==null? "0" : list.get(1).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount2).text(Strings.textMoneyByYuan(list.get(1).getKhAmount()));
				} 
				if(list.size()>2){
					aq.id(R.id.employee_consume3_linear_layout).visible();
					aq.id(R.id.item_consume3).text("("+Strings.text(list.get(2).getKhRatio()==null? "0" : list.get(2).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount3).text(Strings.textMoneyByYuan(list.get(2).getKhAmount()));
				} 
				if(list.size()>3) {
					aq.id(R.id.employee_consume4_linear_layout).visible();
					aq.id(R.id.item_consume4).text("("+Strings.text(list.get(3).getKhRatio()==null? "0" : list.get(3).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount4).text(Strings.textMoneyByYuan(list.get(3).getKhAmount()));
				}
				if(list.size()>4) {
					aq.id(R.id.employee_consume5_linear_layout).visible();
					aq.id(R.id.item_consume5).text("("+Strings.text(list.get(4).getKhRatio()==null? "0" : list.get(4).getKhRatio())+"%)");
					aq.id(R.id.item_consume_amount5).text(Strings.textMoneyByYuan(list.get(4).getKhAmount()));
				}
			}
			// Must follow the Kh block so that these five types end with all five Kh rows hidden.
			// This list omits CHARGE and PAY_DEBTS, which the Goods variants include.
			if(this.data.getSubjectType().equals("REFUND_ONLINE_RECHARGE") || this.data.getSubjectType().equals("REFUND_DJZ_RECHARGE") 
					||this.data.getSubjectType().equals("CHARGE_FUND") || this.data.getSubjectType().equals("CHARGE_CARD") || this.data.getSubjectType().equals("QK_CHARGE")) {
				aq.id(R.id.employee_consume1_linear_layout).gone();
				aq.id(R.id.employee_consume2_linear_layout).gone();
				aq.id(R.id.employee_consume3_linear_layout).gone();
				aq.id(R.id.employee_consume4_linear_layout).gone();
				aq.id(R.id.employee_consume5_linear_layout).gone();
			}
		}
	}

	/**
	 * True only when the gift list exists and has at least one entry; both null and empty give
	 * false.
	 */
	protected boolean checkIsHasGif() {
		return data.getGifts() != null && data.getGifts().size() != 0;
	}

	/**
	 * True when the record's ratio list is null or empty. This is the same test the rate views use
	 * to hide the common cell.
	 */
	protected boolean checkIsHasNoRate() {
		return data.getRatioList() == null
				|| data.getRatioList().size() == 0;
	}
}
