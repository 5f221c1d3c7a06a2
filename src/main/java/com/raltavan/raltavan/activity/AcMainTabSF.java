/*
 * Hosts the app's main screen, where a four-button radio bar switches between fragments in one
 * container and the third button opens a web mall page instead of a fragment. onCreate sets the
 * layout, registers for event-bus events and adds a floating support button, then initView works
 * out the user's role from stored user data. initView also fills in tab icons, labels and fragment
 * classes, shows the first tab and runs the startup checks for company setup and stored crash
 * logs. Role switching goes through a single-choice picker whose result, in onActivityResult,
 * stores the new role and sends the user back to login. Two back presses within two seconds end
 * the process.
 */
package com.raltavan.raltavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.app.imcs.HXHelper;
import com.app.imcs.SetAttributeHelper;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
import com.raltavan.raltavan.activity.company.AcCompanyDetail;
import com.raltavan.raltavan.activity.company.AcCompanyForm;
import com.raltavan.raltavan.activity.shops.ShopWebViewNewAc;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseApp;
import com.raltavan.raltavan.database.dao.CrashDao;
import com.raltavan.raltavan.database.model.CrashDB;
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.entity.SelObject;
import com.raltavan.raltavan.event.RedPointEvent;
import com.raltavan.raltavan.fragment.CustomerFragment1;
import com.raltavan.raltavan.fragment.MainDiscoverFragment;
import com.raltavan.raltavan.fragment.MainWorkFragmentSF;
import com.raltavan.raltavan.fragment.UserCenterFragment1;
import com.raltavan.raltavan.model.Company;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.ExceptionService;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.FloatDragView;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AcMainTabSF extends FragmentActivity {

    /**
     * Query helper created in onCreate and used for background actions and view lookups, so it
     * must exist before initView runs.
     */
    private AQ aq;
    private FragmentManager fragmentManager;

    
    /**
     * Parallel to radios: index i gives the label, top icon and fragment class of tab i, so these
     * arrays must keep the same length as radios.
     */
    private String[] texts;
    private int[] drawableIds;
    private Class<?>[] fragmentClasses;
    
    /**
     * Radio button ids in tab order; a checked id is mapped back to its tab index by a linear
     * search of this array.
     */
    private int[] radios = {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3};
    private RadioGroup radioGroup;

    /**
     * Index of the shown tab; set to -1 before the first showFragment call.
     */
    private int curFragmentId;

    /**
     * Request code of the experience-role picker; check() also uses it to open the company form,
     * so both results reach the same branch of onActivityResult.
     */
    private final static int REQUEST_CODE = 0;
    private final static int REQUEST_CHANGE_ROLE = 1;
    
    private boolean noBindShop = false;
    /**
     * Time of the last back press that showed the exit toast; onKeyDown compares it with endTime.
     */
    private long startTime;
    private long endTime;

    private void initView() {

    	Tools.checkUpdate(aq, null);
        
        // Stored role; 0 means none chosen yet, which for a type-1 user is resolved below from the
        // role names.
        int roleChange = Local.getChageRole();    	

        fragmentManager = getSupportFragmentManager();
        
        UserDetail u = Local.getUser();

        // Example: a type-1 user with no stored role whose role names contain "DIANZHANG" gets
        // role 1, while any other role names, or none, give role 3. The result is stored through
        // Local, so the next call finds a nonzero role and skips this step.
        if (u != null && u.getUserType()  == 1 && roleChange == 0) {
            if (u.getRoleNames() != null) {
                if (u.getRoleNames().indexOf("DIANZHANG") != -1)
                    roleChange = 1;
                else if (u.getRoleNames().indexOf("MEIRONGSHI") != -1)
                    roleChange = 3;
                else
                    roleChange = 3;
            } else
                roleChange = 3;

            Local.setChageRole(roleChange);
        }

        // Tab labels in radio order; every user type gets the same four labels.
        texts = new String[] {"首页", "档案", "商城", "我的"};

        drawableIds = new int[]{R.drawable.tab_home_page_btn, R.drawable.tab_customer_new_btn, R.drawable.tab_find_btn, R.drawable.tab_myself_new_btn};
        

        // Type-1 users in role 2 get a different icon for the first tab; the other three icons
        // stay the same.
        if (u.getUserType()  == 1 && roleChange == 2) {
            drawableIds = new int[]{R.drawable.tab_cashier_btn, R.drawable.tab_customer_new_btn, R.drawable.tab_find_btn, R.drawable.tab_myself_new_btn};
        }
        
        
        // Picks fragment classes by user type and role; every branch that assigns them uses the
        // same four classes, and the type-4 branch also resets radios and drawableIds to their
        // default values.
        switch (u.getUserType()) {
		case 1:
			switch (roleChange) {
			case 1:
				fragmentClasses = new Class<?>[]{MainWorkFragmentSF.class,CustomerFragment1.class,MainDiscoverFragment.class,UserCenterFragment1.class};
				break;
			case 2:
				fragmentClasses = new Class<?>[]{MainWorkFragmentSF.class, CustomerFragment1.class, MainDiscoverFragment.class, UserCenterFragment1.class};
				break;
			case 3:
                if(!Strings.isNull(Local.getUser().getShopCode()) && !"INIT".equals(Local.getUser().getClerkStatus())) {
                    fragmentClasses = new Class<?>[]{MainWorkFragmentSF.class, CustomerFragment1.class, MainDiscoverFragment.class, UserCenterFragment1.class};
                } else {
                    fragmentClasses = new Class<?>[]{MainWorkFragmentSF.class, CustomerFragment1.class, MainDiscoverFragment.class, UserCenterFragment1.class};
                }

				break;
			default:
				break;
			}
			break;
		case 2:
			fragmentClasses = new Class<?>[]{MainWorkFragmentSF.class, CustomerFragment1.class, MainDiscoverFragment.class, UserCenterFragment1.class};
			break;
		case 4:
			radios = new int[]{R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3};
		 	drawableIds = new int[]{R.drawable.tab_home_page_btn, R.drawable.tab_customer_new_btn, R.drawable.tab_find_btn, R.drawable.tab_myself_new_btn};
		 	fragmentClasses = new Class<?>[]{MainWorkFragmentSF.class, CustomerFragment1.class, MainDiscoverFragment.class, UserCenterFragment1.class};
			break;
		default:
			break;
		}
        

        // Sets each button's icon and label and checks the first one before the listener is
        // attached, so this check switches no fragment; showFragment(0) below shows it instead.
        for (int i = 0; i < radios.length; i++) {
            RadioButton rb = (RadioButton) findViewById(radios[i]);
            rb.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawableIds[i]), null, null);
            rb.setText(texts[i]);
            if (i == 0)
                rb.setChecked(true);
        }


        radioGroup = (RadioGroup) findViewById(R.id.navigation_tab);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked view id back to its tab index, e.g. R.id.radio1 gives 1; an
                // unknown id leaves -1 and is ignored.
                int idx = -1;
                for (int i = 0; i < radios.length; i++) {
                    if (radios[i] == checkedId) {
                        idx = i;
                        break;
                    }
                }
                if (idx >= 0) {
	                	// the mall tab opens a web page and restores the previous selection
	                	if(idx == 2){
	        				Bundle bundlew = new Bundle();
	        				// The user's mobile number is appended to the page address as a query
	        				// parameter.
	        				bundlew.putString("url", "http://mall.example/appLogin.html?mobile="+Local.getUser().getMobile());
	        				GoPageUtil.goPage(AcMainTabSF.this, ShopWebViewNewAc.class, bundlew);
	        				UIUtils.anim2Left(AcMainTabSF.this);
	        				// Re-checking the previous tab fires this listener again with that
	        				// tab's id, which re-shows its fragment, so the bar does not stay on
	        				// the mall button.
	        				radioGroup.check(lastCheckId);
	        			}else{
	        				showFragment(idx);
	        			}
                }
            }
        });

        // -1 marks that no tab is shown yet.
        curFragmentId = -1;
        showFragment(0);
        // For a type-4 user, check() may open the company form, or open company setup and finish
        // this activity.
        check();
        
        checkAppCrashInfo();
    }
    
    private void checkAppCrashInfo(){
    	// Loads every stored crash record; nothing is sent in debug builds or when the table is
    	// empty.
    	final CrashDao crashDao = new CrashDao(this);
    	final List<CrashDB> list = crashDao.queryAll();
    	if(!Config.isDebug && list.size() != 0){
    		// The record list is uploaded in action() and its result reaches callback with a code;
    		// only code 0 clears the local table, so records from a failed upload stay stored for
    		// a later start.
    		aq.action(new Action<CrashDB>(){
    			@Override
    			public CrashDB action() {
    				return ExceptionService.getInstance().putExceptionLog(list);
    			}
    			@Override
    			public void callback(int code, String url, CrashDB object, AjaxStatus status) {
    				if(code == 0){
    					crashDao.clear();
    					Logger.e("CHENG_GONG");
    				}
    			}
    		});
    	}
    }
    
    /**
     * Checked radio id of the tab being shown; the mall button restores this id after opening its
     * page.
     */
    private int lastCheckId;
    private void showFragment(int idx) {
    	// Read after the group has already changed, so this is the id of the tab being shown now,
    	// e.g. radio0 on the first call.
    	lastCheckId = radioGroup.getCheckedRadioButtonId();
        // Fragments are tagged with their tab index as a string, so a tab fragment created earlier
        // is found again and reused instead of being created anew.
        String tag = String.valueOf(idx);
        Fragment frag = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides every existing tab fragment first, so only the chosen one is visible after commit;
        // tab 2 never gets a fragment, so its lookup stays null.
        for (int i = 0; i < fragmentClasses.length; i++) {
            Fragment preFrag = fragmentManager.findFragmentByTag(String.valueOf(i));
            if (preFrag != null)
                transaction.hide(preFrag);
        }

      
        curFragmentId = idx;
        // On the first visit to a tab, its class is created through its no-argument constructor
        // and added to the realtabcontent container under the tab tag.
        if (frag == null) {
            try {
                frag = (Fragment) fragmentClasses[idx].newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            transaction.add(R.id.realtabcontent, frag, tag);
        } else {
            transaction.show(frag);
        }
        // Allows the commit even after the activity state is saved, at the cost of losing the
        // change if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in the app's activity list so finishAllActivity can close it; onDestroy
        // removes it again.
        BaseApp.getApp(this).addStartedActivity(this);
        setContentView(R.layout.main_tab_new);
        aq = new AQ(this);
        // Registering lets EventBus deliver RedPointEvent to onEventMainThread; onDestroy undoes
        // it so no events reach a destroyed activity.
        EventBus.getDefault().register(this);

        RelativeLayout mRootView = (RelativeLayout)findViewById(R.id.my_view);
        // A tap on the floating button logs an analytics event, sets the user's name, company and
        // login name as chat attributes and starts a customer-service chat.
        FloatDragView.addFloatDragView(this,mRootView,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //环信客服
                MobclickAgent.onEvent(AcMainTabSF.this, UmengUtil.getUmengUtilInstacnce().WoDi_KeFu);
                String username;
                // Debug builds append "debug" to the user code, so debug and release sessions use
                // different chat usernames.
                if(Config.isDebug){
                    username = Local.getUser().getCode()+"debug";
                }else {
                    username = Local.getUser().getCode();

                }
                SetAttributeHelper.getInstance(AcMainTabSF.this).setUserNickname(Local.getUser().getName());
                SetAttributeHelper.getInstance(AcMainTabSF.this).setUserTrueName(Local.getUser().getName());
                SetAttributeHelper.getInstance(AcMainTabSF.this).setUserCompanyName(Local.getUser().getCompanyName());
                SetAttributeHelper.getInstance(AcMainTabSF.this).setUserPhone(Local.getLoginName());

                HXHelper.startCSToGroup(AcMainTabSF.this,username, "YOUR_PASSWORD","agent_account","mybcenter");
            }
        });
        // initView needs aq and the layout, so it runs last.
        initView();
    }
    
    @Override
    protected void onDestroy() {
        BaseApp.getApp(this).removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //判断系统返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at 10000 ms with startTime 0 shows the toast and stores 10000. A second
        // press at 11500 ms is 1500 ms later, under 2000, so the app exits, while a press at 12500
        // ms would show the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                endTime = System.currentTimeMillis();
                if (endTime - startTime < 2000) {
                    UIUtils.cancelToast();
                    // Closes every registered activity, pops one back-stack entry, tells the
                    // analytics library the process is ending, then kills the process and exits
                    // the VM.
                    BaseApp.getApp(this).finishAllActivity();
                    FragmentManager fms = getSupportFragmentManager();
                    if (fms.getBackStackEntryCount() > 0) {
                        fms.popBackStackImmediate();
                    }
                    MobclickAgent.onKillProcess(this);
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else {
                    UIUtils.showToast(this, "再按一次退出程序", aq.id(R.id.line).getView());
                    startTime = endTime;
                }
                // Consumes the back press in both cases, so the default handling never finishes
                // the activity on a single press.
                return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    public void changeRole() {

        // Preselects the stored role; the picked role comes back under REQUEST_CHANGE_ROLE.
        AcCommonSingleSel.open(this, "选择要切换的角色", Tools.getSelObjectList(new String[]{"店长", "前台", "美容师"}, 1), Local.getChageRole()
                , REQUEST_CHANGE_ROLE);
        UIUtils.anim2Left(this);
    }

    public void changeExperienceRole() {
        // Offers four experience roles and preselects getRole(), which is 0 for a type-2 user and
        // the stored role otherwise; the result comes back under REQUEST_CODE.
        AcCommonSingleSel.open(this, "选择要体验的角色", Tools.getSelObjectList(new String[]{"院长", "店长", "前台", "美容师"}), getRole(), REQUEST_CODE);
        UIUtils.anim2Up(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A result for REQUEST_CODE logs out any user that is not an experience user, before the
        // result code is even looked at.
        if (requestCode == REQUEST_CODE && !Local.getUser().isExperience()) UIUtils.logout(this);

        switch (resultCode) {
            case RESULT_OK:

                if(requestCode == REQUEST_CHANGE_ROLE) {
                    // The picked id is checked against the user's own role flags: a role the user
                    // lacks only shows an alert, and picking the current role does nothing.
                    final ISelObject object = AcCommonSingleSel.getData(data);
                    final int id = object.getId();
                    final UserDetail user = Local.getUser();
                    if (id == 1 && !user.isRoleManager()){
                        UIUtils.alert(this, "需要院长给您设置店长角色后才能切换");
                    }
                	else if (id == 2 && !user.isRoleCashier()){
                		UIUtils.alert(this, "需要院长给您设置前台角色后才能切换");
                	}
                	else if (id == 3 && !user.isRoleBeautician()){
                		UIUtils.alert(this, "需要院长给您设置美容师角色后才能切换");
                	}
                	else if(id != Local.getChageRole(  ))
                    new PWPrompt(this, "切换角色", "切换到" + object.getLabel() + "角色?")
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Storing the role and returning to login makes the next start
                                    // rebuild the tabs through initView with this role.
                                    Local.setChageRole(id);
                 
                                    UIUtils.toLogin(AcMainTabSF.this);
                                }
                            }).show();
                }
                
                else if (requestCode == REQUEST_CODE) {
                    SelObject object = (SelObject) AcCommonSingleSel.getData(data);

                    // Id 0 stands for user type 2 and any other id for type 1, and getRole() is
                    // turned into a type the same way. Example: a type-1 user in role 3 who picks
                    // id 0 compares 2 with 1 and fetches a type-2 experience user.
                    int utype = 1;
                    int id = object.getId();
                    if (id == 0)
                        utype = 2;

                    int userTypeOrg = 1;
                    int role = getRole();
                    if (role == 0)
                        userTypeOrg = 2;

                    // With the same user type, only the stored role changes, and login runs again
                    // only if the id differs.
                    if (utype == userTypeOrg) {

	            		if(id != role){
		                    Local.setChageRole(id);
		                    UIUtils.toLogin(this);
	            		}

                    } else {
                        final int id_ = id, utype_ = utype;
                        // With a different user type, a new experience user is fetched. On code 0
                        // it replaces the stored user, keeping the old token when the response has
                        // none, and then the role is saved and login runs again.
                        aq.action(new Action<UserDetail>() {
                            @Override
                            public UserDetail action() {
                                return UserService.getInstance().getExperienceUser(utype_);
                            }

                            @Override
                            public void callback(int code, String url, UserDetail object, AjaxStatus status) {
                                if (code == 0) {
                                    Local.setUser(object);
                                    String token = object.getToken();
                                    if (token == null)
                                        token = Local.getToken();
                                    Local.updateUser(object.getClerkCode(), token);
                                    Local.setChageRole(id_);
                                    UIUtils.toLogin(AcMainTabSF.this);
                                }
                            }
                        });
                    }

                }
                break;
        }
    }

    private int getRole() {
        // Defaults to 3 when no user is stored; type-2 users always map to 0, which matches picker
        // id 0 in onActivityResult.
        int selId = 3;
        UserDetail u = Local.getUser();
        if (u != null) {
            if (u.getUserType() == 2)
                selId = 0;
            else
                selId = Local.getChageRole();
        }
        return selId;
    }
    
    private void check(){
    	UserDetail user = Local.getUser();
    	// Only type-4 users are checked: with no company they go to the company form; otherwise
    	// the first company becomes the stored user's company.
    	if (user.getUserType()  == 4) {

            List<Company> list = user.getCompanies();
            if (list.size() == 0) {
                GoPageUtil.goPage(this, AcCompanyForm.class, REQUEST_CODE);
                UIUtils.anim2Up(this);
            }else {
            	UserDetail ud = Local.getUser();
            	ud.setCompanyId(list.get(0).getId());
            	ud.setCompanyCode(list.get(0).getCode());
            	ud.setCompanyName(list.get(0).getName());
            	Local.setUser(ud);
            	
            	// With no shop yet, company setup opens in init and update mode and this activity
            	// finishes, so the tabs are not left behind it.
            	if(user.getShopCount()==0){
            		Bundle bundle = new Bundle();
            		bundle.putBoolean("isInit", true);
            		bundle.putBoolean("isUpdate", true);
            		GoPageUtil.goPage(this, AcCompanyDetail.class, bundle);
            		UIUtils.anim2Left(this);
            		finish();
            	}
            }
        }
    }


    /**
     * EventBus calls this on the main thread; only events with code "GZ00" touch the red dot,
     * which shows for a non-null number other than 0 and hides otherwise.
     */
    public void onEventMainThread(RedPointEvent event) {
        if(event!=null&&event.getCode()!=null&&event.getCode().equals("GZ00")) {
           if(event.getNumber()!=null&&!event.getNumber().equals(0)) {
               aq.id(R.id.red_point_m).getImageView().setVisibility(View.VISIBLE);
           }else {
               aq.id(R.id.red_point_m).getImageView().setVisibility(View.GONE);
           }
        }
    }
    	
}
