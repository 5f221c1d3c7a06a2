/*
 * Records either a customer's repayment of debt or a refund of their balance as an Account. The
 * launch extras seed one shared Account, and a three-group expandable list edits it in place:
 * amount, payment method, employees and note. Save runs checkInput first and then opens the
 * signature page. That page's result calls repayAccount, which sets the account type and payment
 * method and inserts the Account with the signature file. Results from the customer and employee
 * pickers write into the same Account and redraw the list.
 */
package com.raltavan.raltavan.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.cashier.AcConfirmSigner;
import com.raltavan.raltavan.activity.customer.AcSelCustomer;
import com.raltavan.raltavan.activity.user.AcEmployeeListByShop;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.AccountService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 还账
 * 
 */
public class AcRepayAccount extends BaseAc {

	/**
	 * Request codes that onActivityResult switches on to tell which started page has returned.
	 */
	private static final int			REQUEST_CODE_CUSTOMER	= 100;
	private static final int			REQUEST_CODE_MONEY			= 101;
	private static final int            REQUEST_CODE_EMPLOYEE		= 102;
	private static final int            REQUEST_CODE_SIGN		    = 103;
	
	public static final int     		TYPE_CUSTOMER					= 10;
	public static final int     		TYPE_MONEY							= 11;
	public static final int						TYPE_PAY_METHOD				  = 12;
	public static final int						TYPE_SEL_EMPLOYEE						= 13;
	
	/**
	 * Values of groupType: any value other than GROUP_TYPE_PAY_OWN is handled as a refund
	 * everywhere (title, validation, account type, toast).
	 */
	public static final int						GROUP_TYPE_PAY_OWN = 1;
	public static final int						GROUP_TYPE_RETURN_MONEY = 3;
	
	/**
	 * The single record being built. initViews seeds it, the list rows and picker results write
	 * into it, and repayAccount sends it.
	 */
	private Account						account;
	private Customer								customer;

	private MyAdapter						adapter;
	// 0: cash, 1: bank
	private int paymentMethod = 0;
	
	/**
	 * Mirrors the Account's employee slots while the employee picker is open, and is replaced by
	 * the list the picker returns.
	 */
	private List<User> selectedUsers;
	/**
	 * Read with Bundle.getInt, which yields 0 when the extra is absent, so a launch without
	 * "groupType" counts as a refund.
	 */
	private int groupType;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The form is built from the "customer" and "groupType" extras. The customer's owner
		// becomes the first employee with a rate of 100. The amount is prefilled with the owed
		// money when paying off debt, and with the customer's balance otherwise. Without a
		// "customer" extra (the front desk's 结欠款 and 退款 pass only "groupType") the customer
		// stays null, and saving then sends the user to pick one.
		setContentView(R.layout.ac_group_list);

		// Created before the extras are read, so the adapter and validation always have an Account
		// even when no extras were passed.
		account = new Account();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			customer = (Customer) bundle.getSerializable("customer");
			groupType = bundle.getInt("groupType");
			if(customer != null) {
				account.setEmployee1Id(customer.getOwnerId());
				account.setEmployee1Name(customer.getOwnerName());
				account.setEmployee1Rate(new BigDecimal(100));
				account.setCustomerId(customer.getId());
				account.setCustomerName(customer.getCustomerName());
				// Paying off debt prefills the owed amount, e.g. a customer owing 50 opens with 50
				// in the amount field; a refund prefills the current balance instead.
				if(groupType == GROUP_TYPE_PAY_OWN){
					account.setMoney(customer.getOweMoney());
				}else{
					account.setMoney(customer.getMoney());
				}
			}
			
			if(groupType == GROUP_TYPE_PAY_OWN) {
				setTitle("还欠款");
			} else {
				setTitle("退款");
			}
		}
		// Tapping this text calls onRightClick, which starts the save flow.
		setRightText("保存");
		
		selectedUsers = new ArrayList<User>();
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		// checkInput returns true when input is rejected, after it has already alerted or opened
		// the customer picker, so only a false result goes on to the signature page.
		if(checkInput()) {
			;
		} else {
			// The signature comes back under REQUEST_CODE_SIGN, and only then is the record
			// actually sent.
			GoPageUtil.goPage(this, AcConfirmSigner.class, REQUEST_CODE_SIGN);
		}
	}

	/**
	 * Stops at the first failing rule, in this order: customer chosen, nonzero debt when paying
	 * debt or nonzero balance when refunding, amount entered. compareTo is used rather than
	 * equals, so a BigDecimal of 0.00 also counts as zero.
	 */
	private boolean checkInput() {
		
		if(customer == null) {
			UIUtils.delayAlert(this, "请先选择顾客!");
			// Besides the delayed alert, the customer picker is opened right away so the user can
			// fix the missing choice.
			toSelCustomer();
			return true;
		} else if(groupType == GROUP_TYPE_PAY_OWN && customer != null && customer.getOweMoney().compareTo(BigDecimal.ZERO) ==0) {
			UIUtils.alert(this, "该用户无欠款");
			return true;
		}else if((groupType != GROUP_TYPE_PAY_OWN && customer != null && customer.getMoney().compareTo(BigDecimal.ZERO) ==0)) {
			UIUtils.alert(this, "该用户无余额");
			return true;
		} else if(account.getMoney() == null) {
			UIUtils.alert(this, "请输入金额");
			return true;
		}
		return false;
	}
	
	/**
	 * Group 0 holds the amount row and the payment-method row, group 1 the employee row, and group
	 * 2 the note row; getGroupCount and getChildrenCount must stay in step with the branches in
	 * getChildView.
	 */
	private class MyAdapter extends BaseGroupListAdapter<Account> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 3;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			switch (groupPosition) {
			case 0:
				return 2;
			case 1:
			case 2:
				return 1;
			default:
				return 0;
			}
		}

		@Override
		public View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Every group header is given empty text, so no header title shows.
			aq.id(R.id.header);
			switch (groupPosition) {
			case 0:
				aq.text("");
				break;
			case 1:
				aq.text("");
				break;
			case 2:
				aq.text("");
				break;
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			
			View view = getView(R.layout.item_common_sel, convertView);
			if(groupPosition == 1) {
				view = getView(R.layout.n_item_employee_cell, view);
				aq.clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showEmployeeSelector();
					}
				});
				// Lists each filled slot as name followed by its rate in percent, with no
				// separator between slots. The owner seeded in initViews shows as "Name(100%)".
				StringBuilder sb = new StringBuilder();
				if(account.getEmployee1Id() != null) {
					sb.append(account.getEmployee1Name()).append("(").append(account.getEmployee1Rate()).append("%").append(")");
				}
				if(account.getEmployee2Id() != null) {
					sb.append(account.getEmployee2Name()).append("(").append(account.getEmployee2Rate()).append("%").append(")");
				}
				if(account.getEmployee3Id() != null) {
					sb.append(account.getEmployee3Name()).append("(").append(account.getEmployee3Rate()).append("%").append(")");
				}
				aq.id(R.id.employeeName).text(sb.toString());
			}
			else if (groupPosition == 0){
				if(childPosition == 0){
					view = getView(R.layout.item_common_edit, view);
					aq.id(R.id.item_name).text(UIUtils.showRedStar("金额"));
					aq.id(R.id.item_content).text(Strings.textMoneyByYuan(account.getMoney()));
					aq.id(R.id.item_content).getEditText().setHint("输入还欠款金额");
					// Empty text stores null so checkInput can ask for an amount; any other text
					// is converted with Strings.parseMoneyByFen.
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if(s != null && !s.toString().isEmpty()) {
								account.setMoney(Strings.parseMoneyByFen(s.toString()));
							} else {
								account.setMoney(null);
							}
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
						
						@Override
						public void afterTextChanged(Editable s) {}
					});
				}
				else if (childPosition == 1){
					view = getView(R.layout.item_payment_method, view);
					((RadioGroup) aq.id(R.id.tradePayment).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							switch (checkedId) {
								case R.id.radioCash:
									paymentMethod = 0;
									break;
								case R.id.radioBank:
									paymentMethod = 1;
									break;
							}
						}
					});
					// Restores the checked button from paymentMethod so a redrawn row keeps the
					// user's choice.
					if(paymentMethod == 0){
						aq.id(R.id.radioCash).checked(true);
					}else{
						aq.id(R.id.radioBank).checked(true);
					}
				}
			}
			else if (groupPosition == 2){
				view = getView(R.layout.n_item_edit_note_cell, view);
				aq.id(R.id.edit_remark_left_cell_text).text("备注");
				aq.id(R.id.edit_remark_cell_text).text(Strings.text(account.getNote()));
				Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
				aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
						// The note is updated on every keystroke, so the Account always holds the
						// current text when it is sent.
						account.setNote(Strings.text(s.toString()));
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {}
				});
			}
			return view;
		}

	}

	/**
	 * Turns the filled employee slots into User objects so the picker opens with the current
	 * selection and rates. A slot counts as filled only when its id is non-null.
	 */
	private void showEmployeeSelector() {
		selectedUsers.clear();
		if(account.getEmployee1Id() != null) {
			User user = new User();
			user.setId(account.getEmployee1Id());
			user.setName(account.getEmployee1Name());
			user.setRate(account.getEmployee1Rate());
			selectedUsers.add(user);
		}
		if(account.getEmployee2Id() != null) {
			User user = new User();
			user.setId(account.getEmployee2Id());
			user.setName(account.getEmployee2Name());
			user.setRate(account.getEmployee2Rate());
			selectedUsers.add(user);
		}
		if(account.getEmployee3Id() != null) {
			User user = new User();
			user.setId(account.getEmployee3Id());
			user.setName(account.getEmployee3Name());
			user.setRate(account.getEmployee3Rate());
			selectedUsers.add(user);
		}
		AcEmployeeListByShop.open(this, REQUEST_CODE_EMPLOYEE, selectedUsers, 0);
		UIUtils.anim2Up(this);
	}

	private void toSelCustomer() {
		Bundle bundle = new Bundle();
    // The current customer, which may still be null, is passed as "selCustomer" to the customer
    // picker.
    bundle.putSerializable("selCustomer",customer);
		GoPageUtil.goPage(this, AcSelCustomer.class, bundle, REQUEST_CODE_CUSTOMER);
		UIUtils.anim2Left(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		

		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are ignored; for OK results data is used without a null
		// check.
		if(resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			
			// The picked customer is the one the account is for; the amount typed stays.
			case REQUEST_CODE_CUSTOMER:
				if(bundle != null) {
					customer = AcSelCustomer.onResult(data);
					// The employee slots are not reseeded from the new customer's owner, so
					// whoever was chosen before stays.
					account.setCustomerId(customer.getId());
					account.setCustomerName(customer.getCustomerName());
				}
				break;
			case REQUEST_CODE_MONEY:
				if(bundle != null) {
					// Reads the amount as a string from the "data" extra and redraws the list so
					// the amount row shows it.
					account.setMoney(Strings.parseMoneyByFen(bundle.getString("data")));
					adapter.notifyDataSetChanged();
				}
				break;
			case REQUEST_CODE_EMPLOYEE:
				if(bundle != null) {
					// All three slot ids are cleared before refilling, so fewer returned users
					// leave the later slots empty. List entries 0, 1 and 2 go to slots 1, 2 and 3,
					// and any further entries are ignored. For example, two returned users fill
					// slots 1 and 2, and slot 3 keeps a null id.
					selectedUsers.clear();
					account.setEmployee1Id(null);
					account.setEmployee2Id(null);
					account.setEmployee3Id(null);
					selectedUsers = (List<User>) bundle.getSerializable("item");
					if(selectedUsers.size()>0){
						for(int i=0;i<selectedUsers.size();i++){
							if(i==0){
								account.setEmployee1Id(selectedUsers.get(i).getId());
								account.setEmployee1Rate(selectedUsers.get(i).getRate());
								account.setEmployee1Name(selectedUsers.get(i).getName());
							}
							if(i==1){
								account.setEmployee2Id(selectedUsers.get(i).getId());
								account.setEmployee2Rate(selectedUsers.get(i).getRate());
								account.setEmployee2Name(selectedUsers.get(i).getName());
							}
							if(i==2){
								account.setEmployee3Id(selectedUsers.get(i).getId());
								account.setEmployee3Rate(selectedUsers.get(i).getRate());
								account.setEmployee3Name(selectedUsers.get(i).getName());
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case REQUEST_CODE_SIGN:
				if(bundle != null) {
					// The signature image file is uploaded with the record and deleted in
					// repayAccount's callback after a successful insert.
					File file = (File) bundle.getSerializable("file");
					repayAccount(file);
				}
				break;
			}
		}
	}
	
	/**
	 * "C_Q_1_1" marks a debt repayment and "C_D_0_3" a refund. The callback's toast reads this
	 * type back to pick its text. Only code 0 counts as success; on any other code the page stays
	 * open and the file is kept.
	 */
	private void repayAccount(final File file) {
		if(groupType == GROUP_TYPE_PAY_OWN){
			account.setAccountType("C_Q_1_1");
		}else {
			account.setAccountType("C_D_0_3");
		}
		account.setPaymentMethod(paymentMethod);
		aq.action(new Action<String>() {

			@Override
			public String action() {
        return AccountService.getInstance().insert(account, file);
			}

			@Override
			public void callback(int code, String url, String object, AjaxStatus status) {
				if(code == 0) {
					if(account.getAccountType().equals("C_Q_1_1")){
						UIUtils.showToast(AcRepayAccount.this, "还欠款成功");
					}else{
						UIUtils.showToast(AcRepayAccount.this, "退款成功");
					}
					if(file != null) {
						file.delete();
					}
					// The result is set before leaving, so the page that opened this one receives
					// RESULT_OK and can refresh.
					setResult(RESULT_OK);
					onBackPressed();
					finish();
				}
				
			}
		});
	}
}
