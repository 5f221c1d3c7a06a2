/*
 * Runs a top-up form for one customer: it collects the amount, the owed part, the payment method,
 * three discount percentages, up to three employees with percentage rates, and a note, then
 * submits them. Values live in the shared account, customer, selectedUsers and paymentMethod
 * fields. The inner adapter renders rows from these fields and its listeners write edits straight
 * back, while results from child screens arrive in onActivityResult. A customer must be chosen
 * before discounts or employees can be edited, either through the launching intent or through the
 * selector screen. Saving runs checkInput and opens a signature screen, and only that screen's
 * result triggers the insert and closes the form.
 */
package com.raltavan.raltavan.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.cashier.AcConfirmSigner;
import com.raltavan.raltavan.activity.customer.AcSelCustomer;
import com.raltavan.raltavan.activity.user.AcEmployeeListByShop;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.component.GroupListView;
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
 * 充值表单
 *
 */
public class AcAccountForm extends BaseAc{
  /*请求码*/
  private static final int REQUEST_CODE_CUSTOMER = 1001;
  /**
   * Each request code routes a child screen's result to its own branch in onActivityResult, so the
   * values must stay distinct.
   */
  private static final int REQUEST_CODE_EMPLOYEE = 1002;
  private static final int REQUEST_CODE_MONEY = 1003;
  private static final int REQUEST_CODE_SERVICE = 1004;
  private static final int REQUEST_CODE_ITEM = 1005;
  private static final int REQUEST_CODE_CARD = 1006;
  private static final int REQUEST_CODE_OWEMONEY = 1007;
  private static final int REQUEST_CODE_PAYMENTHOD = 1008;
  private static final int REQUEST_CODE_SIGN = 1009;

  private AccountService accountDao = AccountService.getInstance();
  /**
   * The record being built: every row and every result branch writes into it, and it is what gets
   * inserted on save.
   */
  private Account account = new Account();
	/**
	 * Replaced by the launching intent or by the selector result; a null id on it is treated
	 * everywhere as no customer chosen yet.
	 */
	private Customer customer = new Customer();
  
  private MyAdapter adapter;
  private GroupListView listView;
  /**
   * Employees passed to and received from the employee picker; rebuilt from the account's three
   * slots before each picker launch.
   */
  private List<User> selectedUsers;
  /**
   * Copied into the account only at submission, so the radio row and the payment-method result
   * change just this field until then.
   */
  private int paymentMethod; //划款方式：0:现金 1:银行卡
  /**
   * Signature file returned by the confirm screen; it is sent with the insert and deleted after a
   * successful save.
   */
  private File file = null;
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled child screen leaves the form unchanged.
    if (resultCode == RESULT_OK) {
      Bundle bundle = data.getExtras();
      switch (requestCode) {
      case REQUEST_CODE_CUSTOMER:
    	if(bundle != null){
    	  customer = (Customer) bundle.getSerializable("item");
    	  // A newly chosen customer replaces the form's discounts with that customer's values and
    	  // resets the employees to the customer's owner at 100 percent, discarding earlier picks.
    	  account.setServiceDiscount(customer.getServiceDiscount());
    	  account.setItemDiscount(customer.getItemDiscount());
    	  account.setCardDiscount(customer.getCardDiscount());
    	  initEmployee();
    	  initEmployeeRate();
    	  adapter.notifyDataSetChanged();
    	}
        break;
      case REQUEST_CODE_EMPLOYEE:
        if(bundle != null){
          // Clearing first matters: a picker result with fewer employees than before would
          // otherwise leave stale names and rates in the unused slots.
          initEmployee();
          selectedUsers = (List<User>) bundle.getSerializable("item");
          if(selectedUsers.size() > 0){
		   // Only the first three picked users are kept, mapped by index to slots 1, 2 and 3; for
		   // example, two users fill slots 1 and 2, and slot 3 keeps the cleared null id and zero
		   // rate.
		   for (int i = 0; i < selectedUsers.size(); i++) {
		    if(i == 0){
		     account.setEmployee1Id(selectedUsers.get(i).getId());
		     account.setEmployee1Name(Strings.text(selectedUsers.get(i).getName()));
		     account.setEmployee1Rate(selectedUsers.get(i).getRate());
		    }
		    if(i == 1){
		     account.setEmployee2Id(selectedUsers.get(i).getId());
		     account.setEmployee2Name(Strings.text(selectedUsers.get(i).getName()));
		     account.setEmployee2Rate(selectedUsers.get(i).getRate());
		    }
		    if(i == 2){
		     account.setEmployee3Id(selectedUsers.get(i).getId());
		     account.setEmployee3Name(Strings.text(selectedUsers.get(i).getName()));
		     account.setEmployee3Rate(selectedUsers.get(i).getRate());
		    }
		   }
          }
          adapter.notifyDataSetChanged();
        }
		break;
      case REQUEST_CODE_MONEY:
    	// The dialog returns text; it is parsed into the money value, which the amount row shows
    	// again in yuan.
    	account.setMoney(Strings.parseMoneyByFen(bundle.getString("data")));
        adapter.notifyDataSetChanged();
    	break;
      case REQUEST_CODE_OWEMONEY:
      	account.setOweMoney(Strings.parseMoneyByFen(bundle.getString("data")));
      	adapter.notifyDataSetChanged();	
      	break; 
      case REQUEST_CODE_PAYMENTHOD:
    	// 0 means cash; any other value is named bank card.
    	paymentMethod = bundle.getInt("data");
        if (paymentMethod == 0) {
          account.setPaymentMethodName("现金");
        } else {
          account.setPaymentMethodName("银行卡");
        }
        adapter.notifyDataSetChanged();
        break; 
      case REQUEST_CODE_SERVICE:
        int serviceNum = Strings.parseInt(bundle.getString("data"));
        // Values above 100 are capped, so an entry of 120 stores 100 while 85 stays 85; the slider
        // row then renders the stored value.
        account.setServiceDiscount(serviceNum <= 100 ? serviceNum : 100);
        adapter.notifyDataSetChanged();
        break;
      case REQUEST_CODE_ITEM:
        int itemNum = Strings.parseInt(bundle.getString("data"));
        // Same cap at 100 as the single-service discount.
        account.setItemDiscount(itemNum <= 100 ? itemNum : 100);
        adapter.notifyDataSetChanged();
        break;
      case REQUEST_CODE_CARD:
        int cardNum = Strings.parseInt(bundle.getString("data"));
        // Same cap at 100 for the treatment-card discount.
        account.setCardDiscount(cardNum <= 100 ? cardNum : 100);
        adapter.notifyDataSetChanged();
        break;
      case REQUEST_CODE_SIGN:
    	if(bundle != null){
          // The signature screen is opened only after checkInput passed, so the required fields
          // are filled when this branch runs.
          file = (File) bundle.getSerializable("file");
          // Customer id and payment method are copied in only now, so earlier changes to either
          // need no syncing with the account.
          account.setCustomerId(customer.getId());
    	  account.setPaymentMethod(paymentMethod);
    	  
    	  // aq.action runs action() to perform the insert and then hands its outcome to callback;
    	  // only code 0 is handled, so on any other code the form stays open with its data intact.
    	  aq.action(new Action<String>() {
			@Override
    		public String action() {
    		return accountDao.insert(account,file);
    		}
                
    		@Override
    		public void callback(int code, String url, String object,
    				AjaxStatus status) {
    	    	if(code == 0){
    	    	  UIUtils.showToast(AcAccountForm.this, "充值成功");
    	    	  // The signature file is removed only after success.
    	    	  if(file != null){ file.delete(); }
    	    	  // Returns the customer to the launching screen under the key item before
    	    	  // closing.
    	    	  Intent intent = new Intent();
    	    	  Bundle bundle = new Bundle();
    	    	  		bundle.putSerializable("item", customer);
    	    	  intent.putExtras(bundle);
                  setResult(RESULT_OK, intent);
                  onBackPressed();
                  finish();
    	    	}
    	      }
    	    });
    	  }
		break;
        default:
        break;
      }
    }
  }

  @Override
  protected void initViews(Bundle savedInstanceState) {
    // Reuses a generic grouped-list layout; every field is a row supplied by MyAdapter.
    setContentView(R.layout.ac_group_list);
    setTitle("充值");
    // The right-hand text serves as the save button, handled by onRightClick.
    setRightText("保存");
    selectedUsers = new ArrayList<User>();
    // The owed amount starts at zero, so the owed row shows 0.00 and checkInput has a value to
    // compare the amount against.
    account.setOweMoney(Strings.parseMoneyByFen("0.00"));
    paymentMethod = 0;
	  
    // A caller can preset the customer through the account extra, which is read as a Customer;
    // without it the form waits for the user to pick one.
    Bundle ownBundle = getIntent().getExtras();
	if(ownBundle != null){
	  customer = (Customer) ownBundle.getSerializable("account");
	  if(customer != null){
	    account.setServiceDiscount(customer.getServiceDiscount());
		account.setItemDiscount(customer.getItemDiscount());
		account.setCardDiscount(customer.getCardDiscount());
		// initEmployee must run before initEmployeeRate because it clears selectedUsers, to which
		// the owner is then added.
		initEmployee();
		initEmployeeRate();
	  }
	}
    // The adapter is built after the defaults above, so its first render shows them.
    adapter = new MyAdapter(this);
    listView = (GroupListView) aq.id(R.id.group_list).getView();
    listView.addHeader();
    aq.adapter(adapter);
    adapter.notifyDataSetChanged();
  }
  
  @Override
  public void onRightClick() {
    super.onRightClick();
    // Nothing is saved here: passing the checks only opens the signature screen, whose result in
    // onActivityResult triggers the insert.
    boolean flag = checkInput();
    if(flag){
      GoPageUtil.goPage(this, AcConfirmSigner.class,REQUEST_CODE_SIGN);
    }
  }
  
  /**
   * Checks run in a fixed order and stop at the first failure, showing one message; with no
   * customer, for example, the user is also sent to the selector and no discount check runs.
   */
  private boolean checkInput(){
    boolean flag = false;
    if (customer.getId() == null) {
      UIUtils.delayAlert(this, "请先选择顾客");
      showCustomerSelectorView();
    } else if (account.getMoney() == null) {
      UIUtils.alert(this, "请输入充值金额");
    } else if (account.getServiceDiscount() == null) {
      UIUtils.alert(this, "请输入单次折扣");
    } else if (account.getServiceDiscount() > 100) {
  	  UIUtils.showToast(this, "单次折扣不能大于100%");
    } else if (account.getItemDiscount() == null) {
      UIUtils.alert(this, "请输入项目折扣");
    } else if (account.getItemDiscount() > 100) {
  	  UIUtils.showToast(this, "产品折扣不能大于100%");
    } else if (account.getCardDiscount() == null) {
      UIUtils.alert(this, "请输入次卡折扣");
    } else if (account.getCardDiscount() > 100) {
  	  UIUtils.showToast(this, "疗程卡折扣不能大于100%");
    } else if (account.getMoney().compareTo(account.getOweMoney()) == -1) {
      UIUtils.alert(this, "充值金额不能小于其中欠款");
    } else { flag = true; }
    return flag;
  }
  
  /**
   * Empties all three employee slots to null ids, empty names and zero rates, and clears the
   * picker list, before a new set is applied.
   */
  private void initEmployee(){
	  selectedUsers.clear();
	  account.setEmployee1Id(null);
	  account.setEmployee2Id(null);
	  account.setEmployee3Id(null);
	  account.setEmployee1Name("");
	  account.setEmployee2Name("");
	  account.setEmployee3Name("");
	  account.setEmployee1Rate(new BigDecimal(0));
	  account.setEmployee2Rate(new BigDecimal(0));
	  account.setEmployee3Rate(new BigDecimal(0));
  }
  
  /**
   * Makes the customer's owner the sole employee with the full 100 percent; the User added for the
   * picker carries only the id and the name.
   */
  private void initEmployeeRate(){
	  account.setEmployee1Id(customer.getOwnerId());
	  account.setEmployee1Name(customer.getOwnerName());
	  account.setEmployee1Rate(new BigDecimal(100));
	  User user = new User();
  	  user.setId(customer.getOwnerId());
  	  user.setName(customer.getOwnerName());
  	  selectedUsers.add(user);
  }
  
  /**
   * 显示顾客选择界面
   */
   protected void showCustomerSelectorView() {
  	// The current customer travels under the selCustomer key; the choice comes back through
  	// REQUEST_CODE_CUSTOMER.
  	Bundle bundle = new Bundle();
  	bundle.putSerializable("selCustomer", customer);
  	GoPageUtil.goPage(this, AcSelCustomer.class, bundle, REQUEST_CODE_CUSTOMER);
  	UIUtils.anim2Left(this);
   }

  /**
   * 显示员工选择界面
   */
  private void showEmployeeSelector() {
    // Rebuilds the list from the filled slots in slot order, skipping slots with a null id, so the
    // picker opens with the current employees and their rates.
    selectedUsers.clear();
    if(account.getEmployee1Id() != null){
      User user = new User();
 	  user.setId(account.getEmployee1Id());
 	  user.setName(account.getEmployee1Name());
 	  user.setRate(account.getEmployee1Rate());
 	  selectedUsers.add(user);
    }
    if(account.getEmployee2Id() != null){
 	  User user = new User();
  	  user.setId(account.getEmployee2Id());
  	  user.setName(account.getEmployee2Name());
  	  user.setRate(account.getEmployee2Rate());
  	  selectedUsers.add(user);
    }
    if(account.getEmployee3Id() != null){
  	  User user = new User();
  	  user.setId(account.getEmployee3Id());
 	  user.setName(account.getEmployee3Name());
 	  user.setRate(account.getEmployee3Rate());
  	  selectedUsers.add(user);
    }
    AcEmployeeListByShop.open(this, REQUEST_CODE_EMPLOYEE, selectedUsers, 0);
    UIUtils.anim2Up(this);
  }

  /**
   * Maps the form onto four groups: group 0 holds the amount, the owed part, the payment method
   * and the three discount sliders; group 1 holds the employee row, group 2 the note, and group 3
   * nothing.
   */
  private class MyAdapter extends BasePersistGroupListAdapter<Account> {

    public MyAdapter(Context context) {
      super(context);
    }

    @Override
    public int getGroupCount() {
      return 4;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      int childrenCount = 1;
      switch (groupPosition) {
      case 0:
    	// Six rows in group 0, child positions 0 to 5, each matching a type returned by
    	// getChildType.
    	childrenCount = 6;
        break; 
      case 1:
      case 2:
    	childrenCount = 1;
        break;
      case 3:
    	// Group 3 has no rows, only its header.
    	childrenCount = 0;
        break;
      default:
      	childrenCount = 0;
    	break;
      }
      return childrenCount;
    }

    @Override
    public View initGroupView(int groupPosition, boolean isExpanded, View v,
        ViewGroup parent) {
      // Every branch sets the header to empty text, and the passed view is returned unchanged.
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
      case 3:
      	aq.text("");
      	break;
      default:
        break;
      }
      return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
        boolean isLastChild, View convertView, ViewGroup parent) {
      // A recycled view may still carry the packed-position tag of the slider row it used to show;
      // clearing it keeps findItemView from matching a row that now shows something else. Slider
      // rows set the tag again below.
      if(convertView != null){
    	convertView.setTag(R.id.tag_type, null);
      }
      // The row kind comes from getChildType, not from the raw position, so group 1 maps to 6 and
      // group 2 maps to 7.
      switch (getChildType(groupPosition, childPosition)) {
      case 0:
        convertView = getView(R.layout.item_common_edit, convertView);
        aq.id(R.id.item_name).text(UIUtils.showRedStar("金额"));
        if (account.getMoney() != null) {
          aq.id(R.id.item_content).text(Strings.textMoneyByYuan(account.getMoney()));
        }
        aq.id(R.id.item_content).getEditText().setHint("输入本次充值金额");
        aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
        	@Override
        	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        		// Clearing the field sets the amount to null, which checkInput reports as missing
        		// instead of treating it as zero.
        		if (s == null || s.toString().isEmpty()) {
        		  account.setMoney(null);
        		} else {
        		  account.setMoney(Strings.parseMoneyByFen(s.toString()));
        		}
        	}
        	@Override
        	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
        	@Override
        	public void afterTextChanged(Editable arg0) {}
        	
        });
        break;
      case 1:
        convertView = getView(R.layout.item_common_edit, convertView);
        aq.id(R.id.item_name).text(UIUtils.showRedStar("其中欠款"));
        aq.id(R.id.item_content).getEditText().setHint("输入欠款金额");
        // The text is set before this row's watcher is added, so filling in the stored value does
        // not pass through it.
        aq.id(R.id.item_content).getEditText().setText(Strings.textMoneyByYuan(account.getOweMoney()));
        aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
        	@Override
        	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        		// Every change reparses the whole text into the owed amount.
        		account.setOweMoney(Strings.parseMoneyByFen(s.toString()));
        	}
        	@Override
        	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
        	@Override
        	public void afterTextChanged(Editable arg0) {}
        });
        break;
      case 2:
        convertView = getView(R.layout.item_payment_method, convertView);
        ((RadioGroup) aq.id(R.id.tradePayment).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(RadioGroup v, int checkedId) {
            switch (checkedId) {
            case R.id.radioCash:
              paymentMethod = 0;
              break;
            case R.id.radioBank:
              paymentMethod = 1;
              break;
            default:
              break;
            }
          }
        });
        // Restores the stored choice on each render; because the listener is already attached,
        // this applies the same value again.
        if (paymentMethod == 0) { //现金
          ((RadioButton) aq.id(R.id.radioCash).getView()).setChecked(true);
        } else { //银行卡
          ((RadioButton) aq.id(R.id.radioBank).getView()).setChecked(true);
        }
        break;
      case 3:
        convertView = getView(R.layout.item_seekbar_common, convertView);
        // Tagging the row with its packed position lets the slider listener find this row later
        // through findItemView.
        convertView.setTag(R.id.tag_type, getPackedPosition(groupPosition, childPosition));
        // Tapping the row opens an input dialog for exact entry; its result returns through
        // REQUEST_CODE_SERVICE and is capped at 100.
        aq.clicked(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
        	if (customer.getId() == null) { 
              UIUtils.delayAlert(AcAccountForm.this, "请先选择顾客!");
        	  showCustomerSelectorView();
            } else {
              UIUtils.openInputDialog(AcAccountForm.this, REQUEST_CODE_SERVICE,
                "单次折扣", Strings.text(account.getServiceDiscount()), 4);
            }
          }
        });
        aq.id(R.id.timeline).getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onStopTrackingTouch(SeekBar arg0) {}
          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {}
          @Override
          public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
        	// The slider position is stored directly as the percentage.
        	account.setServiceDiscount(progress);
        	// The row is looked up again instead of using convertView, because that view may have
        	// been recycled for another row; if the row is scrolled off, only the account is
        	// updated.
        	View v2 = findItemView(0, 3);
            if(v2 != null)
              ((TextView)v2.findViewById(R.id.item_content)).setText(Tools.getDiscountName(progress));
          }
        });
        aq.id(R.id.item_name).text("单次折扣");
        aq.id(R.id.item_content).text(Tools.getDiscountName(account.getServiceDiscount()));
        // Setting the progress after the listener is attached feeds the same value back through
        // onProgressChanged.
        aq.id(R.id.timeline).getSeekBar().setProgress(account.getServiceDiscount().intValue());
        break;
      case 4:
        convertView = getView(R.layout.item_seekbar_common, convertView);
        // Same pattern as the single-service slider, for the treatment-card discount at child 4,
        // with dialog results through REQUEST_CODE_CARD.
        convertView.setTag(R.id.tag_type, getPackedPosition(groupPosition, childPosition));
        aq.clicked(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
        	if (customer.getId() == null) { 
              UIUtils.delayAlert(AcAccountForm.this,"请先选择顾客!");
        	  showCustomerSelectorView();
            } else {
              UIUtils.openInputDialog(AcAccountForm.this,REQUEST_CODE_CARD, "疗程卡折扣",
                 Strings.text(account.getCardDiscount()), 4);
            }
          }
        });
        aq.id(R.id.timeline).getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onStopTrackingTouch(SeekBar arg0) {}
          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {}
          @Override
          public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
        	account.setCardDiscount(progress);
        	View v = findItemView(0, 4);
            if(v != null)
              ((TextView)v.findViewById(R.id.item_content)).setText(Tools.getDiscountName(progress));
          }
        });
        aq.id(R.id.item_name).text("疗程卡折扣");
        aq.id(R.id.item_content).text(Tools.getDiscountName(account.getCardDiscount()));
        aq.id(R.id.timeline).getSeekBar().setProgress(account.getCardDiscount().intValue());
        break;
      case 5: 
        convertView = getView(R.layout.item_seekbar_common, convertView);
        // Same pattern for the product discount at child 5, whose dialog result uses
        // REQUEST_CODE_ITEM.
        convertView.setTag(R.id.tag_type, getPackedPosition(groupPosition, childPosition));
        aq.clicked(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          	if (customer.getId() == null) { 
                UIUtils.delayAlert(AcAccountForm.this, "请先选择顾客!");
        	  	showCustomerSelectorView();
              } else {
                UIUtils.openInputDialog(AcAccountForm.this, REQUEST_CODE_ITEM,
                  "产品折扣", Strings.text(account.getItemDiscount()), 4);
              }
          }
        });
        aq.id(R.id.timeline).getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onStopTrackingTouch(SeekBar arg0) { }
          @Override
          public void onStartTrackingTouch(SeekBar seekBar) { }
          @Override
          public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
        	account.setItemDiscount(progress);
        	View v = findItemView(0, 5);
            if(v != null)
              ((TextView)v.findViewById(R.id.item_content)).setText(Tools.getDiscountName(progress));
          }
        });
        aq.id(R.id.item_name).text("产品折扣");
        aq.id(R.id.item_content).text(Tools.getDiscountName(account.getItemDiscount()));
        aq.id(R.id.timeline).getSeekBar().setProgress(account.getItemDiscount().intValue());
          break;
        case 6:
          convertView = getView(R.layout.n_item_employee_cell, convertView);
          aq.clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Employee choice is blocked until a customer is set, since choosing a customer
              // resets the employees anyway.
              if (customer.getId() == null) { 
                UIUtils.delayAlert(AcAccountForm.this,"请先选择顾客!");
    	  	    showCustomerSelectorView();
              } else {
                showEmployeeSelector();
              }
            }

          });
          // Joins filled slots as Name(rate%) with no separator: the owner alone gives Name(100%),
          // and two picks give A(60%)B(40%).
          StringBuilder sb = new StringBuilder();
          if(account.getEmployee1Id() != null){ 
        	sb.append(account.getEmployee1Name()).append("(").append(account.getEmployee1Rate()).append("%").append(")");
          }
          if(account.getEmployee2Id() != null){ 
            sb.append(account.getEmployee2Name()).append("(").append(account.getEmployee2Rate()).append("%").append(")");
          }
          if(account.getEmployee3Id() != null){ 
            sb.append(account.getEmployee3Name()).append("(").append(account.getEmployee3Rate()).append("%").append(")");
          }
          aq.id(R.id.employeeName).text(sb.toString());
        break;
   	  case 7:
        convertView = getView(R.layout.n_item_edit_note_cell, convertView);
        aq.id(R.id.edit_remark_left_cell_text).text("备注");
        aq.id(R.id.edit_remark_cell_text).getEditText().setText(Strings.text(account.getNote()));
        Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
        aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
	    	@Override
	    	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
	    		// The note is updated on every change, so it needs no separate save step.
	    		account.setNote(s.toString());
	    	}
	    	@Override
	    	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	    	}
	    	@Override
	    	public void afterTextChanged(Editable arg0) {
	    	}
	    });
        break;
      default:
        break;
      }
      return convertView;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
      if (groupPosition == 0) {
    	switch (childPosition) {
 		case 1:
 		  return 1;
 		case 2:
 		  return 2;		
  		case 3:
  		  return 3;
  		case 4:
  		  return 4;
  		case 5:
  		  return 5;
        default:
          return 0;
    	}
      }
      if (groupPosition == 1) {
        return 6;
      }
      if (groupPosition == 2) {
    	return 7;    	
      }
	  return 0;
    }

    @Override
    public int getChildTypeCount() {
      // Eight, matching the type values 0 to 7 that getChildType returns.
      return 8;
    }

    /**
     * Scans only the list's currently attached child views, comparing each row's tag with the
     * packed position; returns null when the row is not on screen.
     */
    private View findItemView(int group, int child) {
      int count = listView.getChildCount();
      Integer tag = getPackedPosition(group, child);
      View itemView;
      for (int i = 0; i < count; i++) {
        itemView = listView.getChildAt(i);
        if (tag.equals(itemView.getTag(R.id.tag_type)))
          return itemView;
      }
      return null;
    }
  }

}
