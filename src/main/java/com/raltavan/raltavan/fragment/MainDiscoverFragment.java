/*
 * Builds the discover tab: a pull-to-refresh list of articles under a header that holds a banner,
 * one featured entry and a grid of shortcut tiles. loadData fetches one page in the background
 * through aq.action. Its callback either replaces the list and rebuilds the header or appends to
 * the list, choosing by the page and loadingMore fields that RefreshListener sets. Taps on
 * banners, the featured entry and list rows mostly go through getOutUrl, which asks
 * DiscoverService for the target and opens one of two web-view activities. Banner URLs on the
 * shop-center host skip that lookup.
 */
package com.raltavan.raltavan.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.shops.ShopWebViewAc;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.model.DiscoverMessage;
import com.raltavan.raltavan.service.DiscoverService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.banner.Banner;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class MainDiscoverFragment extends BaseFragment {

    /**
     * View types for DiscoverAdapter. getItemViewType only yields TYPE_AD or TYPE_DEFAULT, and
     * getViewTypeCount reports 3, so every returned type stays below that count.
     */
    private static final int TYPE_AD = 0;
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_COMMON = 2;
    private PullToRefreshLayout refreshLayout;
    private DiscoverAdapter discoverAdapter;
    private Banner bannerView;
    private View common;
    private ImageView commonImage;
    private GuideAdapter guideAdapter;
    /**
     * The page sent with the next request. A pull-down sets it to 1, a full first page sets it to
     * 2, and it is incremented after each non-empty later page.
     */
    int pageSize = 20;
    int page = 1;
    /**
     * Set by onLoadMore and cleared by loadData as soon as it is read, so only that one load is
     * treated as a load-more.
     */
    private boolean loadingMore = false;

    @Override
    public int initInflateView() {
        return R.layout.fragment_discover;
    }

    /**
     * Wires up banner clicks, the guide grid, the article list and the pull listener with both
     * directions enabled, then starts a refresh.
     */
    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        setTitle("发现");
        refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        ListView groupListView = (ListView) v.findViewById(R.id.group_list);
        bannerView = (Banner) v.findViewById(R.id.banner_guide_content);
        bannerView.setOnItemClickListener(new Banner.OnItemClickListener<DiscoverMessage.DiscoverBanner>() {
            @Override
            public void onBannerItemClick(Banner banner, View view, DiscoverMessage.DiscoverBanner model, int position) {
                // A banner opens the shop web view directly when its URL contains "mall" and its
                // host matches the shop-center host. In that case the token, type and client type
                // are appended after an '&'. Every other banner resolves its target through
                // getOutUrl.
                if(!Strings.isNull(model.getOuterUrl())&&model.getOuterUrl().contains("mall")&&isShopCenterUrl(model.getOuterUrl())){
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowButton", true);
                    bundle.putString("url", model.getOuterUrl()+"&token="+Local.getToken()+"&type=B&clientType=ANDROID");
                    GoPageUtil.goPage(getContext(), ShopWebViewAc.class, bundle);
                }else{
                    getOutUrl(model.getCode(),model.getResourceTypeName(),model.getOuterUrl());
                }
            }
        });
        GridView guide  = (GridView) v.findViewById(R.id.discover_guide);
        guideAdapter = new GuideAdapter(getActivity());
        guide.setAdapter(guideAdapter);
        guide.setVisibility(View.GONE);
        guide.setVisibility(View.VISIBLE);
        common = v.findViewById(R.id.common_linear);
        commonImage = (ImageView) v.findViewById(R.id.common_image);
        discoverAdapter = new DiscoverAdapter();
        groupListView.setAdapter(discoverAdapter);
        refreshLayout.setOnPullListener(new RefreshListener());
        refreshLayout.setPullUpEnable(true);
        refreshLayout.setPullDownEnable(true);
        refreshLayout.autoRefresh();
        return v;
    }

    /**
     * Grid of shortcut tiles, filled from the header data in updateHead. Each tile is drawn from
     * its cover and title, and its tap action is chosen by matching the title text.
     */
    class GuideAdapter extends BaseArrayAdapter<DiscoverMessage.DiscoverGuide, GuideAdapter.ViewHolder> {

        private final Context mContext;

        public GuideAdapter(Context c) {
            super(c, R.layout.layout_dicover_guide);
            mContext = c;
        }

        @Override
        protected View initView(int position, GuideAdapter.ViewHolder holder, final DiscoverMessage.DiscoverGuide item, View view,
                                final ViewGroup parent) {
            GlideUtil.loadImageWithSize(mContext, item.getCover(), holder.image, R.drawable.default_cover, R.drawable.default_cover);
            holder.text.setText(item.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatch is by exact title. Two titles open pages built locally from the
                    // user's company code and token. Two fetch their URL from DiscoverService
                    // under the keys "resource" and "yq". Any other title does nothing.
                    if("美容知识".equals(item.getTitle())){
                        String url = Strings.ToBeDemonstrationH5New("/jy/article?companyCode=" +Local.getUser().getCompanyCode()+"&token="+Local.getUser().getToken());
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putInt("type", 101);
                        bundle.putString("title", "美容知识");
                        GoPageUtil.goPage(getActivity(), AcWebView.class, bundle);
                        UIUtils.anim2Left(getActivity());
                    }else if("臻选商城".equals(item.getTitle())){
                        Bundle bundlew = new Bundle();
                        bundlew.putBoolean("isShowButton", true);
                        bundlew.putString("url", Config.SHOP_CENTER_ADDRESS +"/api/shop/member/loginByToken.do?token="+Local.getToken()+"&type=B&clientType=ANDROID");
                        GoPageUtil.goPage(getContext(), ShopWebViewAc.class, bundlew);
                        UIUtils.anim2Left(getActivity());
                    }else if("资源对接".equals(item.getTitle())){
                        getGuideUrl("resource");
                    }else if("仪器租赁".equals(item.getTitle())) {
                        getGuideUrl("yq");
                    }
                }
            });
            return view;
        }

        /**
         * Runs the lookup in the background via aq.action and opens the returned URL in AcWebView
         * with type 101. A null result opens nothing.
         */
        private void getGuideUrl(final String name){
            aq.action(new Action<DiscoverMessage.UrlMessage>() {
                @Override
                public DiscoverMessage.UrlMessage action() {
                    return DiscoverService.getInstance().getGuideUrl(name);
                }

                @Override
                public void callback(int code, String url, DiscoverMessage.UrlMessage object, AjaxStatus status) {
                    if (object == null) {
                        return;
                    }
                    Bundle bundlew = new Bundle();
                    bundlew.putString("url",object.getUrl());
                    bundlew.putInt("type", 101);
                    GoPageUtil.goPage(getContext(), AcWebView.class, bundlew);
                }
            });
        }

        @Override
        protected GuideAdapter.ViewHolder initViewHolder(View view, GuideAdapter.ViewHolder holder) {
            GuideAdapter.ViewHolder newHolder = new GuideAdapter.ViewHolder();
            newHolder.image = (ImageView) view.findViewById(R.id.group_list_item_img);
            newHolder.text = (TextView) view.findViewById(R.id.group_list_item_text);
            return newHolder;
        }

        class ViewHolder {
            private ImageView image;
            private TextView text;
        }
    }

    /**
     * Compares hosts only, case-insensitively. A URL without a host, such as a relative path,
     * gives a null host and returns false. A null shop-center host also returns false, because
     * equalsIgnoreCase(null) is false.
     */
    private static boolean isShopCenterUrl(String url) {
        String host = Uri.parse(url).getHost();
        String shopHost = Uri.parse(Config.SHOP_CENTER_ADDRESS).getHost();
        return host != null && host.equalsIgnoreCase(shopHost);
    }

    /**
     * Asks DiscoverService for an item's target by code, resource type name and outer URL, then
     * opens it once the background call returns.
     */
    private void getOutUrl(final String code, final String resourceTypeName, final String outUrl){
        aq.action(new Action<DiscoverMessage.UrlMessage>() {
            @Override
            public DiscoverMessage.UrlMessage action() {
                return DiscoverService.getInstance().getOuterUrl(code,resourceTypeName,outUrl);
            }

            @Override
            public void callback(int code, String url, DiscoverMessage.UrlMessage object, AjaxStatus status) {
                // Only result code 0 navigates. H5 targets whose URL contains "mall" open the shop
                // web view with its button shown. Other H5 targets open AcWebView with type 101.
                // NATIVE and any other type open nothing.
                if(code==0) {
                    if("H5".equals(object.getResourceTypeName())) {
                        if(object.getUrl()!=null&&object.getUrl().contains("mall")) {
                            Bundle bundlew = new Bundle();
                            bundlew.putBoolean("isShowButton", true);
                            bundlew.putString("url", object.getUrl());
                            GoPageUtil.goPage(getContext(), ShopWebViewAc.class, bundlew);
                        } else {
                            Bundle bundlew = new Bundle();
                            bundlew.putString("url", object.getUrl());
                            bundlew.putInt("type", 101);
                            GoPageUtil.goPage(getContext(), AcWebView.class, bundlew);
                        }
                    }else if("NATIVE".equals(object.getResourceTypeName())) {
                    }

                }
            }
        });
    }

    /**
     * Article list adapter. It keeps the very list passed to setData, so addAll appends to that
     * same list. A null list gives a count of 0 and turns the add and remove calls into no-ops.
     */
    class DiscoverAdapter extends BaseAdapter {

        private List<DiscoverMessage.DiscoverArticle.Article> messageArrayList = new ArrayList<>();

        public void setData(List<DiscoverMessage.DiscoverArticle.Article> messageList) {
            this.messageArrayList = messageList;
        }

        public void addItem(DiscoverMessage.DiscoverArticle.Article discoverMessage) {
            if (this.messageArrayList != null) {
                this.messageArrayList.add(discoverMessage);
            }
        }

        public void addAll(List<DiscoverMessage.DiscoverArticle.Article> messages) {
            if (this.messageArrayList != null) {
                this.messageArrayList.addAll(messages);
            }
        }

        public void removeItem(DiscoverMessage discoverMessage) {
            if (this.messageArrayList != null) {
                this.messageArrayList.remove(discoverMessage);
            }
        }

        /**
         * The position must be in range; List.remove(int) throws for an index outside 0..size-1.
         */
        public void removeItem(int position) {
            if (this.messageArrayList != null) {
                this.messageArrayList.remove(position);
            }
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Rows with display type "BIGIMAGE" use the ad layout. Every other value, including
            // null, uses the default layout.
            return "BIGIMAGE".equals(getItem(position).getDisplayTypeShortName()) ? TYPE_AD : TYPE_DEFAULT;
        }

        @Override
        public int getCount() {
            return messageArrayList == null ? 0 : messageArrayList.size();
        }

        @Override
        public DiscoverMessage.DiscoverArticle.Article getItem(int position) {
            return messageArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ListView only hands back a recycled convertView of the same view type, so the tag
            // cast in each branch matches the holder that was stored when that view was inflated.
            switch (getItemViewType(position)) {
                case TYPE_DEFAULT:
                    MessageViewHolder messageViewHolder = null;
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    if (convertView == null) {
                        messageViewHolder = new MessageViewHolder();
                        convertView = inflater.inflate(R.layout.item_discover_message, null);
                        messageViewHolder.messageTitle = (TextView) convertView.findViewById(R.id.message_title);
                        messageViewHolder.messageDes = (TextView) convertView.findViewById(R.id.message_dsc);
                        messageViewHolder.messageDate = (TextView) convertView.findViewById(R.id.date_text);
                        messageViewHolder.messageImage = (ImageView) convertView.findViewById(R.id.message_image);
                        messageViewHolder.messageType = (TextView) convertView.findViewById(R.id.type_text);
                        convertView.setTag(messageViewHolder);
                    } else {
                        messageViewHolder = (MessageViewHolder) convertView.getTag();
                    }
                    GlideUtil.loadImageWithSize(getActivity(), getItem(position).getCover(), messageViewHolder.messageImage, R.drawable.default_card_icon);
                    messageViewHolder.messageTitle.setText(Strings.text(getItem(position).getTitle()));
                    // The publish date is divided by 1000 before it is formatted.
                    messageViewHolder.messageDate.setText(Strings.longToDateHHMM(getItem(position).getPublishDate() / 1000));
                    messageViewHolder.messageDes.setText(Strings.text(getItem(position).getContentSummary()));
                    // An empty label falls back to a fixed default tag text.
                    messageViewHolder.messageType.setText(Strings.isNull(getItem(position).getLabelName())?"热门推荐":Strings.text(getItem(position).getLabelName()));
                    break;
                case TYPE_AD:
                    ADViewHolder adViewHolder = null;
                    if (convertView == null) {
                        adViewHolder = new ADViewHolder();
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_discover_ad, null);
                        adViewHolder.adImage = (ImageView) convertView.findViewById(R.id.ad_image);
                        adViewHolder.adMessage = (TextView) convertView.findViewById(R.id.ad_message);
                        convertView.setTag(adViewHolder);
                    } else {
                        adViewHolder = (ADViewHolder) convertView.getTag();
                    }
                    GlideUtil.loadImageWithSize(getActivity(), getItem(position).getCover(), adViewHolder.adImage, R.drawable.default_card_icon);
                    adViewHolder.adMessage.setText(Strings.text(getItem(position).getTitle()));
                    break;
                default:
                    break;

            }
            // The listener is replaced on every bind, so a recycled row always opens the item at
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOutUrl(getItem(position).getCode(),getItem(position).getResourceTypeName(),getItem(position).getOuterUrl());
                }
            });
            return convertView;
        }

        class MessageViewHolder {
            public TextView messageTitle;
            public TextView messageDes;
            public ImageView messageImage;
            public TextView messageDate;
            public TextView messageType;
        }

        class ADViewHolder {
            public ImageView adImage;
            public TextView adMessage;
        }

        class CommonViewHolder {
            public ImageView commonImage;
        }

    }

    /**
     * A pull-down restarts from page 1. A pull-up marks the next load as a load-more and leaves
     * page pointing at the next page to fetch.
     */
    class RefreshListener implements PullToRefreshLayout.OnPullListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadingMore = true;
            loadData();
        }
    }
    /**
     * Rebuilds the header from one response. Each item of get_5 gets one inflated banner view, and
     * the views are passed together with that same list, so banner clicks receive the matching
     * model. The first item of get_7, if any, becomes the clickable featured entry; otherwise that
     * entry is hidden. get_6 replaces the guide grid's tiles.
     */
    public void updateHead( final DiscoverMessage discoverMessage) {
        List<View> views = new ArrayList<>();
        if(discoverMessage!=null&&discoverMessage.get_5()!=null&&discoverMessage.get_5().size()!=0) {
            for (int i = 0; i < discoverMessage.get_5().size(); i++) {
                View bannerLayout = LayoutInflater.from(getActivity()).inflate(R.layout.banner_item_image, null);
                ImageView bannerImage = (ImageView) bannerLayout.findViewById(R.id.image_view);
                GlideUtil.loadImageWithSize(getActivity(), discoverMessage.get_5().get(i).getCover(), bannerImage, R.drawable.default_cover, R.drawable.default_cover);
                views.add(bannerLayout);
            }
        }
        // When get_5 is null or empty, the banner gets an empty view list.
        bannerView.setData(views, discoverMessage.get_5(), null);
        if(discoverMessage.get_7()!=null&&discoverMessage.get_7().size()!=0) {
            common.setVisibility(View.VISIBLE);
            GlideUtil.loadImageWithSize(getActivity(), discoverMessage.get_7().get(0).getCover(), commonImage, R.drawable.default_cover, R.drawable.default_cover);
            common.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOutUrl(discoverMessage.get_7().get(0).getCode(),discoverMessage.get_7().get(0).getResourceTypeName(),discoverMessage.get_7().get(0).getOuterUrl());
                }
            });
        } else{
            common.setVisibility(View.GONE);
        }
        guideAdapter.setData(discoverMessage.get_6());
        guideAdapter.notifyDataSetChanged();
    }

    /**
     * The load-more flag is copied and reset before the request starts, so a later pull-down is
     * not mistaken for a load-more.
     */
    public void loadData() {
        final boolean more = loadingMore;
        loadingMore = false;
        aq.action(new Action<DiscoverMessage>() {

            @Override
            public DiscoverMessage action() {
                return DiscoverService.getInstance().getDiscoverMessage(page, pageSize);
            }

            @Override
            public void callback(int code, String url, DiscoverMessage object, AjaxStatus status) {
                if (object != null) {
                    // page is 1 after a pull-down or before any full page has arrived, and the
                    // result replaces both the list and the header. Example: 20 rows set page to 2
                    // and keep pull-up on, while 12 rows turn pull-up off and show the no-more
                    // toast. A load-more at page 1 ends the load-more indicator but still replaces
                    // the list.
                    if (page == 1) {
                        if (more) {
                            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        // The adapter keeps this response list itself, and later pages are
                        // appended into it.
                        discoverAdapter.setData(object.get_9().getContent());
                        discoverAdapter.notifyDataSetChanged();
                        updateHead(object);
                        if (object.get_9().getContent() == null || object.get_9().getContent().isEmpty()) {
                            refreshLayout.setPullUpEnable(false);
                            UIUtils.showToast(getActivity(), "没有更多了！");
                        } else {
                            // The literal 20 matches pageSize; a shorter page is taken as the last
                            // one.
                            if (object.get_9().getContent().size() < 20) {
                                refreshLayout.setPullUpEnable(false);
                                UIUtils.showToast(getActivity(), "没有更多了！");
                            } else {
                                page = 2;
                                refreshLayout.setPullUpEnable(true);
                            }
                        }
                    } else {
                        // Later pages are appended. Example: at page 2, a 20-row response is
                        // appended and page becomes 3. An empty response leaves page unchanged and
                        // only disables pull-up.
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.get_9().getContent() == null || object.get_9().getContent().isEmpty()) {
                            refreshLayout.setPullUpEnable(false);
                        } else {
                            page++;
                            discoverAdapter.addAll(object.get_9().getContent());
                            discoverAdapter.notifyDataSetChanged();
                            if (object.get_9().getContent().size() < 20) {
                                refreshLayout.setPullUpEnable(false);
                                UIUtils.showToast(getActivity(), "没有更多了！");
                            } else {
                                refreshLayout.setPullUpEnable(true);
                            }
                        }
                    }
                } else {
                    // A failed page-1 pull-down ends the refresh indicator. A failed load-more, or
                    // a failure at a later page, ends the load-more indicator instead.
                    if (page == 1 && !more) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }
}
