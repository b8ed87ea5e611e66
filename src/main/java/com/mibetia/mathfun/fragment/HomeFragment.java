/*
 * Home screen that shows a banner above a tab strip bound to a ViewPager, with one tab and page
 * per theme grade. When the view is created, it styles the tabs, sends the grade-list request, and
 * locks the orientation: landscape with no banner on tablets, portrait with the banner otherwise.
 * The reply arrives as a ThemeGradeListEvent on the main thread. It reaches this fragment only
 * while the fragment is registered with EventBus, between onStart and onStop. On code 0 the
 * handler builds the pager adapter and restores the tab that onPageSelected last saved in prefs.
 */
package com.mibetia.mathfun.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mibetia.mathfun.R;
import com.mibetia.mathfun.base.App;
import com.mibetia.mathfun.base.BaseFragment;
import com.mibetia.mathfun.bean.ThemeGradeListResp;
import com.mibetia.mathfun.bean.event.ThemeGradeListEvent;
import com.mibetia.mathfun.http.InterfaceRequestManager;
import com.mibetia.mathfun.http.UpdateManager;
import com.mibetia.mathfun.utils.DialogUtils;
import com.mibetia.mathfun.utils.ImageUtil;
import com.mibetia.mathfun.utils.PermissionCheckUtil;
import com.mibetia.mathfun.utils.StringUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    private ImageView imgBanner;
    private ScrollIndicatorView indicator;
    private ViewPager viewPager;

    private int checkedPosition = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);

        imgBanner = view.findViewById(R.id.home_banner);
        indicator = view.findViewById(R.id.theme_tab_indicator);
        viewPager = view.findViewById(R.id.theme_viewpager);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgBanner.setImageBitmap(ImageUtil.readBitMap(this.getContext(), R.drawable.banner));
        indicator.setScrollBar(new ColorBar(getContext(), 0xff34bbfc, 4));//滚动条样式
        int selectColor = ContextCompat.getColor(getContext(), R.color.tv_blue);
        int unSelectColor = ContextCompat.getColor(getContext(), R.color.tv_3e);

        // For example, with a base size of 14 the selected tab text becomes 15.4 and unselected
        // tabs stay at 14.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(14 * 1.1f, 14));//选择状态的颜色，正常状态的颜色

        // ViewPager keeps up to four pages on each side of the current one alive, so switching
        // between nearby grades does not rebuild their child fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Saving the position lets the next grade-list response reopen the same tab.
                prefs.setLastCheckThemePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The reply is handled in onThemeGradeListEvent, which receives it only if it is posted
        // after onStart registers this fragment.
        InterfaceRequestManager.getThemeGradeList();

        // 判断设备，是否平板
        if (App.isTabletDevice()) {
            // Changing the requested orientation can recreate the activity and run this method
            // again. On that second run the orientation already matches, so it is not requested
            // again.
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            imgBanner.setVisibility(View.GONE);
        } else {
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            imgBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the fragment holds one registration while it is
        // started; EventBus rejects a second register of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on request code 1 when one result came back per entry of PERMISSIONS_STORAGE,
        // and only the first result is checked for a grant.
        if (requestCode == 1 && grantResults.length == PermissionCheckUtil.PERMISSIONS_STORAGE.length) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The download URL and force flag come from static fields in PermissionCheckUtil.
                // A null or empty URL means no dialog is shown.
                if (!StringUtils.isNullOrEmpty(PermissionCheckUtil.downloadUrl)) {
                    new UpdateManager(getActivity(), PermissionCheckUtil.downloadUrl).showDownloadDialog(PermissionCheckUtil.isForce);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeGradeListEvent(ThemeGradeListEvent event) {
        // The progress dialog is closed for every code, but a non-zero code leaves the tabs
        // unchanged.
        DialogUtils.dismissProgressDialog();
        if (event.getCode() == 0) {
            ThemeGradeListResp resp = event.getResp();
            // Assumes getResult() is non-null. An empty list leads to the notice dialog instead of
            // tabs.
            if (resp.getResult().size() > 0) {
                // A new IndicatorViewPager and adapter are created each time this event arrives,
                // which replaces any earlier binding.
                IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
                indicatorViewPager.setAdapter(new ThemeGradePageAdapter(getChildFragmentManager(), getContext(), resp.getResult()));
                // Restores the saved tab only if it is in range. For example, a saved position of
                // 3 with three grades fails 3 > 3, so the pager stays on the first page.
                if (resp.getResult().size() > prefs.getLastCheckThemePosition()) {
                    viewPager.setCurrentItem(prefs.getLastCheckThemePosition());
                }
            } else {
                // The dialog cannot be cancelled and has only an OK button with no listener, so
                // tapping OK just closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("提示");
                builder.setMessage("正在建设中，敬请期待！");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setCancelable(false);
                builder.create();
                builder.show();
            }
        }

    }

    /**
     * Builds the tabs and the pages from the same list, indexed by position, so tab i always
     * labels the page for grade i.
     */
    private class ThemeGradePageAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private List<ThemeGradeListResp.ResultBean> resultBeans = new ArrayList<>();
        private Context context;

        /**
         * This constructor leaves an empty list and a null context, so the adapter reports zero
         * pages and never inflates a tab.
         */
        public ThemeGradePageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public ThemeGradePageAdapter(FragmentManager fragmentManager, Context context, List<ThemeGradeListResp.ResultBean> resultBeans) {
            super(fragmentManager);
            this.context = context;
            this.resultBeans = resultBeans;
        }

        @Override
        public int getCount() {
            return resultBeans.size();
        }


        @Override
        public View getViewForTab(int position, View view, ViewGroup viewGroup) {
            // A recycled tab view is reused, and only its text and width are refreshed.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_text_tab, viewGroup, false);
            }
            // The cast requires the root of item_text_tab to be a TextView.
            TextView textView = (TextView) view;
            textView.setText(resultBeans.get(position).getName());
            // Adds 10% room for the larger selected text size, plus the padding. For example, 100
            // px of text with 10 px padding on each side gives 110 + 20 = 130.
            int textViewWidth = (int) (getTextWidth(textView) * 1.1f + textView.getPaddingLeft() + textView.getPaddingRight());
            textView.setWidth(textViewWidth);
            return view;
        }

        @Override
        public HomeFragmentChild getFragmentForPage(int position) {
            HomeFragmentChild child = new HomeFragmentChild();
            // Each page fragment is told which grade id it shows. This is the only data it
            // receives from the adapter.
            child.setGradeId(resultBeans.get(position).getId());
            return child;
        }

        /**
         * 获取text宽度
         */
        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect rect = new Rect();
            String text = textView.getText().toString();
            TextPaint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), rect);
            // left + width is the right edge of the text bounds measured from the drawing origin,
            // so any leading offset of the first glyph is included.
            return rect.left + rect.width();
        }

        @Override
        public int getItemPosition(Object object) {
            // Tells ViewPager that pages never move or disappear, so a data-set change keeps the
            // existing child fragments where they are.
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }
}
