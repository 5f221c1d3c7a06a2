/*
 * Builds the user-center screen. It is a grouped list of entries taken from
 * ApplicationPermissionInfoEntity.getUserDataS(), with a header row that shows the current user's
 * avatar, role labels and name. initViews starts an async load of the user for Local.getUid(),
 * then builds the adapter and adds the header. The load callback fills the header through the
 * shared `user` and `view` fields. Row taps arrive in onClick, which switches on the type id the
 * adapter attached to each row and opens the matching activity. Returning from the profile page
 * with RESULT_OK reloads the user.
 */
package com.raltavan.raltavan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.company.CompanyDetailActivity;
import com.raltavan.raltavan.activity.miniprogram.DataSettingSActivity;
import com.raltavan.raltavan.activity.miniprogram.EmployeeListNewActivity;
import com.raltavan.raltavan.activity.usercenter.AcPersonInfo;
import com.raltavan.raltavan.activity.usercenter.BeautyBondActivity;
import com.raltavan.raltavan.activity.usercenter.SettingActivity;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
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

public class UserCenterFragment1 extends BaseFragment implements View.OnClickListener {

    /**
     * Request code used when opening AcPersonInfo, so onActivityResult can tell that the profile
     * page has returned.
     */
    private static final int REQUEST_UPDATE_INFO = 101;
    /**
     * Last user delivered by userGetAction, and null until the first successful callback. Both
     * header click handlers read it at click time, not at bind time.
     */
    private User user;
    private MyAdapter adapter;
    /**
     * Header inflated in initHeaderView. setUserInfo wraps it in its own AQ so view ids resolve
     * inside the header rather than in the fragment layout, which means the header must exist
     * before the load callback fills it.
     */
    private View view;

    @Override
    public int initInflateView() {
        return R.layout.ac_group_list;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        setTitle("我");
        userGetAction();
        setGroupView();
        initHeaderView();

        return v;
    }

    /**
     * The lookup runs in action() and its result arrives in callback. Only code 0 with a non-null
     * user replaces the field, so a failed reload leaves the header showing the previous data.
     */
    protected void userGetAction() {
        aq.action(new Action<User>() {
            @Override
            public User action() {
                return UserService.getInstance().get(Local.getUid());
            }

            @Override
            public void callback(int code, String url, User userInfo, AjaxStatus status) {
                if (code == 0 && userInfo != null) {
                    user = userInfo;
                    setUserInfo();
                }
            }
        });
    }

    private void setGroupView() {
        List<ApplicationPermissionInfoEntity> list = ApplicationPermissionInfoEntity.getUserDataS();
        adapter = new MyAdapter(getActivity());
        adapter.setList(list);
        adapter.setClickListener(this);
        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initHeaderView() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_header, null);
        // The header goes into the same list view as the groups, so it scrolls with them.
        aq.id(R.id.group_list).getListView().addHeaderView(view);
    }

    protected void setUserInfo() {
        if (user == null) return;
        AQ mAq = new AQ(view);

        if (!Strings.isNull(user.getAvatar())) {
            mAq.id(R.id.user_center_fragment_user_head_image_view).image(Strings.getSmallAvatar(user.getAvatar()));
        } else {
            // Users without an avatar get the bundled raw image instead.
            mAq.id(R.id.user_center_fragment_user_head_image_view).image(R.raw.manager01);
        }
        StringBuilder sb = new StringBuilder();

        // The user type comes from Local.getUser(), not the loaded user, and a type of 4 wins over
        // any role names. Null role names fall to the last branch. Non-null role names that match
        // none of the three codes leave the builder empty, and the text becomes "".
        if (Local.getUser().getUserType() == 4) {
            sb.append(",院长");
        } else if (!Strings.isNull(user.getRoleNames())) {
            // Substring checks let one role string produce several labels, always in this fixed
            // order.
            if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
                sb.append(",店长");
            }
            if (user.getRoleNames().indexOf("QIANTAI") != -1) {
                sb.append(",前台");
            }
            if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
                sb.append(",美容师");
            }
        } else {
            sb.append(",美容师");
        }

        mAq.id(R.id.roles_text).text(sb.length() > 0 ? sb.toString().substring(1) : "");
        mAq.id(R.id.user_center_fragment_user_name_text_view).text(Strings.text(user.getName()));
        mAq.id(R.id.user_center_fragment_info_linear_layout).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Falls back to an empty User so the page always receives a non-null extra.
                bundle.putSerializable("user", user == null ? new User() : user);
                // Started for result with REQUEST_UPDATE_INFO, which lets onActivityResult refresh
                // the header after an edit.
                GoPageUtil.goPage(UserCenterFragment1.this, AcPersonInfo.class, bundle, REQUEST_UPDATE_INFO);
                UIUtils.anim2Left(getActivity());
            }
        });

        mAq.id(R.id.user_center_fragment_user_head_image_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    // Opens the middle-size avatar in an enlarged viewer, and only when a user has
                    // been loaded.
                    UIUtils.getBigImg(Strings.getMiddleAvatar(user.getAvatar()), getActivity());
                }

            }
        });

    }

    /**
     * Groups are the entries of the list and children are each entry's items. Every child row gets
     * an icon, a name and, when a listener is set, its type id for onClick.
     */
    private class MyAdapter extends BaseGroupListAdapter<String> {
        private List<ApplicationPermissionInfoEntity> list;
        private View.OnClickListener clickListener;

        public MyAdapter(Context context) {
            super(context);
        }

        public void setList(List<ApplicationPermissionInfoEntity> list) {
            this.list = list;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public int getGroupCount() {
            // A list that was never set reports zero groups, so the view shows only the header.
            return list != null ? list.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return list != null ? list.get(groupPosition).getItems().size() : 0;
        }

        @Override
        public View getChildView(int section, int row, boolean isLastChild,
                                 View view, ViewGroup parent) {

            // A fresh row is inflated on every call; the recycled view passed in is not reused.
            View view1 = getView(R.layout.user_center_group_item, null);
            ApplicationPermissionInfoEntity.PermissionItem item =
                    list.get(section).getItems().get(row);

            aq.id(R.id.group_list_item_img).image(item.getResId());
            aq.id(R.id.group_list_item_text).text(item.getName());
            if (clickListener != null) {
                // setTypedClicked ties the item's type id to the row, and adapter.getType(v) in
                // onClick reads it back.
                setTypedClicked(view1, item.getTypeId(), clickListener);
            }
            return view1;
        }
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here fall to default, so tapping that row does nothing.
        int tag = adapter.getType(v);
        switch (tag) {

            //        员工管理-111
            case 111:
                // The analytics event is logged before the page opens; case 113 and 116 log none.
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().WoDi_JiaRen);

                GoPageUtil.goPage(getActivity(), EmployeeListNewActivity.class);
				UIUtils.anim2Left(getActivity());
                break;

            //            美容园-112
            case 112:
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().WoDi_MeiRongYuan);
                GoPageUtil.goPage(getActivity(), CompanyDetailActivity.class);

                UIUtils.anim2Left(getActivity());

                break;

            case 113:
                GoPageUtil.goPage(getActivity(), BeautyBondActivity.class);
                UIUtils.anim2Left(getActivity());
                break;

//            数据设置-115
            case 115:
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().WoDi_JiChuZhiLiao);

                GoPageUtil.goPage(getActivity(), DataSettingSActivity.class);
				UIUtils.anim2Left(getActivity());

                break;

            //        设置-116
            case 116:

                GoPageUtil.goPage(getActivity(), SettingActivity.class);
				UIUtils.anim2Left(getActivity());
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the profile page triggers a reload; every other result is
        // ignored.
        if (resultCode == getActivity().RESULT_OK && requestCode == REQUEST_UPDATE_INFO) {

            userGetAction();

        }
    }
}
