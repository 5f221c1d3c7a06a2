/*
 * Shows the user's own page: a list of entries from ApplicationPermissionInfoEntity.getUserData
 * under a header with the avatar, name and role labels. initViews starts loading the user, adds
 * the header and then binds the adapter, and the load callback stores the user and fills the
 * header. List taps are routed by the type UserCenterAdapter.getType reads from the view, and an
 * OK result from the profile screen reloads the user.
 */
package com.raltavan.raltavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.company.CompanyDetailActivity;
import com.raltavan.raltavan.activity.mall.CommissionMessageAc;
import com.raltavan.raltavan.activity.user.EmployeeListActivity;
import com.raltavan.raltavan.activity.usercenter.AcPersonInfo;
import com.raltavan.raltavan.activity.usercenter.BeautyBondActivity;
import com.raltavan.raltavan.activity.usercenter.MainSettingActivity;
import com.raltavan.raltavan.activity.usercenter.SettingActivity;
import com.raltavan.raltavan.adapter.UserCenterAdapter;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Sent with the profile screen launch and matched in onActivityResult to trigger a reload.
     */
    private static final int REQUEST_UPDATE_INFO = 101;

    private UserCenterAdapter adapter;

    private View view;
    private User user;

    @Override
    public int initInflateView() {
        return R.layout.ac_group_list;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {

        setTitle("我");
        // setUserInfo builds its AQ on the header view, so the header from initHeaderView must
        // exist by the time the callback fills it.
        userGetAction();
        // The header is added before the adapter is set, since older ListView versions reject
        // addHeaderView after setAdapter.
        initHeaderView();
        setGroupView();
        return v;
    }

    protected void userGetAction() {
        aq.action(new Action<User>() {
            @Override
            public User action() {
                // Fetches the user whose id is stored locally.
                return UserService.getInstance().get(Local.getUid());
            }

            @Override
            public void callback(int code, String url, User userInfo, AjaxStatus status) {
                // On a non-zero code or a null user the previous header contents stay as they are.
                if (code == 0 && userInfo != null) {

                    user = userInfo;
                    setUserInfo();
                }
            }
        });
    }

    private void setGroupView() {
        List<ApplicationPermissionInfoEntity> list = ApplicationPermissionInfoEntity.getUserData();
        adapter = new UserCenterAdapter(getActivity());
        adapter.setList(list);
        adapter.setClickListener(UserCenterFragment.this);

        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initHeaderView() {

        // Inflated without a parent; the ListView becomes its owner through addHeaderView.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_header, null);
        aq.id(R.id.group_list).getListView().addHeaderView(view);
    }


    protected void setUserInfo() {

        if (user!=null) {

            // Scoped to the header, so the ids below resolve inside it rather than in the fragment
            // layout.
            AQ mAq = new AQ(view);

            // Without an avatar the bundled raw image is shown.
            if (!Strings.isNull(user.getAvatar())) {
                mAq.id(R.id.user_center_fragment_user_head_image_view).image(Strings.getSmallAvatar(user.getAvatar()));
            } else {
                mAq.id(R.id.user_center_fragment_user_head_image_view).image(R.raw.manager01);
            }

            // Each label is added with a leading comma that is cut off when displayed; roleNames
            // containing DIANZHANG and QIANTAI yield ",店长,前台", shown as "店长,前台".
            StringBuilder stringBuilder = new StringBuilder();
            // The type check reads the locally cached user, not the fetched one, and a match skips
            // the role-name checks.
            if (Local.getUser().getUserType() == 4) {
                stringBuilder.append(",院长");
            } else {
                // Matching is by substring, and empty role names fall back to the same label as
                // MEIRONGSHI.
                if (!Strings.isNull(user.getRoleNames())) {
                    if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
                        stringBuilder.append(",店长");
                    }
                    if (user.getRoleNames().indexOf("QIANTAI") != -1) {
                        stringBuilder.append(",前台");
                    }
                    if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
                        stringBuilder.append(",美容师");
                    }

                } else {
                    stringBuilder.append(",美容师");
                }
            }

            // drop the leading comma
            mAq.id(R.id.roles_text).text(stringBuilder.length() > 0 ? stringBuilder.substring(1) : "");

            mAq.id(R.id.user_center_fragment_user_name_text_view).text(Strings.text(user.getName()));


            mAq.id(R.id.user_center_fragment_info_linear_layout).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user == null ? new User() : user);
                    // Launched from the fragment with a request code so this fragment's
                    // onActivityResult receives the result.
                    GoPageUtil.goPage(UserCenterFragment.this, AcPersonInfo.class, bundle, REQUEST_UPDATE_INFO);
                    UIUtils.anim2Left(getActivity());
                }
            });

            mAq.id(R.id.user_center_fragment_user_head_image_view).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (user != null) {
                        // Opens a larger version of the avatar when one exists.
                        UIUtils.getBigImg(Strings.getMiddleAvatar(user.getAvatar()), getActivity());
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View view) {

        // The adapter reads the entry type from the tapped view, and unknown types fall through
        // the switch with no action.
        int type = UserCenterAdapter.getType(view);

        switch (type) {
            case 110:

                // Only the first three entries log an analytics event before navigating.
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().WoDi_QianBao);
                GoPageUtil.goPage(getActivity(), CommissionMessageAc.class);
                UIUtils.anim2Left(getActivity());
                break;
            case 111:

                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().WoDi_JiaRen);
                GoPageUtil.goPage(getActivity(), EmployeeListActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case 112:

                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().WoDi_MeiRongYuan);
                GoPageUtil.goPage(getActivity(), CompanyDetailActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case 113:
                GoPageUtil.goPage(getActivity(), BeautyBondActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case 114:

                // MainSettingActivity opens for user type 4, or for type 1 when getChageRole is 1;
                // everyone else gets SettingActivity.
                if (Local.getUser().getUserType() == 4 || (Local.getUser().getUserType() == 1 && Local.getChageRole() == 1)) {
                    GoPageUtil.goPage(getActivity(), MainSettingActivity.class);
                    UIUtils.anim2Left(getActivity());
                } else {
                    GoPageUtil.goPage(getActivity(), SettingActivity.class);
                    UIUtils.anim2Left(getActivity());
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks must pass, so a cancelled profile screen leaves the header unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_UPDATE_INFO) {
            userGetAction();
        }
    }
}
