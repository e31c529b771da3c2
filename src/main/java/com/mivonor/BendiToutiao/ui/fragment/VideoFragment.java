/*
 * Loads the list of video channels from the server once the host activity exists, then builds one
 * radio-button tab and one VideoNewsFragment page per channel. If the request fails or returns no
 * channels, three built-in channels are used instead. The radio group and the ViewPager are kept
 * in step in both directions: checking a tab moves the pager and scrolls the tab strip, and
 * swiping a page checks its tab and sends a statistics event. Resume and pause also record page
 * IDs for statistics, and the search icon opens the search screen.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseFragment2;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.model.entity.ChannelResult;
import com.mivonor.BendiToutiao.model.entity.ChannelResult.ChannelModel;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.ui.activity.SearchActivity;
import com.common.androidlib.utils.density.DensityUtil;
import com.viewpagerindicator.CustomViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VideoFragment 视频首页
 */
public class VideoFragment extends Fragment implements View.OnClickListener {
	private View view;
	private Context mContext;
	private TextView tab_music;
	private TextView tab_funny;
	private TextView tab_hot;
	private HorizontalScrollView horscrollview;
	private PublicAdapter mAdapter;
	private ArrayList<TextView> mTabViews = new ArrayList<TextView>();
	/**
	 * Drives the adapter's page count and titles, so it must hold the same channels, in the same
	 * order, as fragmentList.
	 */
	private ArrayList<ChannelModel> mTabs = new ArrayList<ChannelModel>();
	private CustomViewPager mViewPager;
	/**
	 * Index of the selected page, written only by the pager callback and read by the statistics
	 * event and scrollToTop.
	 */
	private int currentIndex = 0;
	/**
	 * Page fragments indexed like mTabs and like the radio button IDs.
	 */
	private ArrayList<BaseFragment2> fragmentList = new ArrayList<BaseFragment2>();
	/**
	 * Fetched once when the view is created and sent with every swipe event.
	 */
	private String mPvId;
	private RadioGroup radiogroup;
	
	
	private ImageView img_search;
	
	 private List<ChannelModel> cmListServer= new ArrayList<ChannelModel>();

	VideoNewsFragment videoNewsFragment2 = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_video_nav, container, false);
		// initViews looks up children of view, so the inflate must come first.
		initViews();
		mPvId = StatisticsUtils.getPvId(getActivity());
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// The channel request starts only after mContext is set, because initData uses mContext to
		// inflate the tab buttons.
		getVideochannelList();

	}

	private void initViews() {
		img_search=(ImageView)view.findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup_tab);
		horscrollview = (HorizontalScrollView) view
				.findViewById(R.id.horscrollview);

	}

	/**
	 * Builds the tabs and pages from the channel list. A null or empty list falls back to three
	 * built-in channels. Each call appends to the radio group and replaces the contents of mTabs
	 * and fragmentList.
	 */
	private void initData(List<ChannelModel> data) {
        cmListServer= new ArrayList<ChannelModel>();
		if(data!=null&&data.size()>0)
		{
			// The server list is used as is, so mTabs later receives these same elements.
			cmListServer=data;
		}
		else
		{
			 ChannelModel cm1= new ChannelModel(16,"现场");
	         ChannelModel cm2= new ChannelModel(7,"搞笑");
	         ChannelModel cm3= new ChannelModel(17,"MV");
	         cmListServer.add(cm1);
	         cmListServer.add(cm2);
	         cmListServer.add(cm3);
			
		}

        for(int i=0;i<cmListServer.size();i++){
        	        // Each button gets 8dp of side padding, and its ID is set to its list index;
        	        // CheckedChangeListener passes that ID straight to setCurrentItem, so button i
        	        // selects page i.
        	        final RadioButton tempButton=(RadioButton) LayoutInflater.from(mContext).inflate(R.layout.video_radiobutton,null);
        	        tempButton.setPadding(DensityUtil.dp2px(mContext, 8), 0, DensityUtil.dp2px(mContext, 8), 0);
					tempButton.setText(cmListServer.get(i).getChannel_name());
					tempButton.setId(i);
					radiogroup.addView(tempButton);
        	}
		
		
		
		mTabs.clear();
		mTabs.addAll(cmListServer);
		fragmentList.clear();

		mViewPager = (CustomViewPager) view.findViewById(R.id.pager);
		for (int i=0;i<cmListServer.size();i++) {
			int channel_id = cmListServer.get(i).getChannel_id();
			BaseFragment2 fragment = VideoNewsFragment
					.getInstance(channel_id);
			fragmentList.add(fragment);
		}
		mAdapter = new PublicAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);

		// A limit equal to the tab count keeps every page alive. With 3 channels the limit is 3,
		// so no page is destroyed while swiping.
		mViewPager.setOffscreenPageLimit(mTabs.size());
		mViewPager.setScroll(true);
		
		// Tab 0 is checked before setListener runs, so this check does not reach the pager, which
		// already starts on page 0.
		radiogroup.check(0);
		updateTabStatus(0);
		setListener();

	}
	
	//获取视频所有频道
		public void getVideochannelList() {
			ArrayMap<String, String> requestParams = new ArrayMap<String, String>();
			OkHttpManager.post(HttpValue.HOST_BIG + "Channel/videoUnit",
					requestParams, this, new JsonCallback<ChannelResult>() {

						@Override
						public void onFailure(int code, String errorMsg) {
							initData(null);
						}

						@Override
						public void onResponse(ChannelResult channels) {
							
							// A null response or a null result list falls back to the defaults;
							// initData handles an empty list the same way.
							if(channels != null && channels.getResult_data() != null){
								initData(channels.getResult_data());
							}else{
								initData(null);
							}
							
						};
					});
		}

	private void setListener() {
		
		radiogroup.setOnCheckedChangeListener(new CheckedChangeListener());
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				// The listener is removed while the tab is checked, so the check does not call
				// setCurrentItem back on the pager. A new listener is attached afterwards.
				radiogroup.setOnCheckedChangeListener(null);
				radiogroup.check(position);
				radiogroup.setOnCheckedChangeListener(new CheckedChangeListener());
				updateTabStatus(position);
				
				Map<String, String> map = new HashMap<>();
				map.put("ac", "tj00003");// 视频Tab左右滑动切换（一级tab）
				// Swiping to the third page, for example, sends that page's channel id as f and ci
				// = 3, because ci is 1-based.
				map.put("f", mTabs.get(currentIndex).getChannel_id() + "");// 频道id
				map.put("ci", (currentIndex+1)+"");// 当前位置
				map.put("pvid", mPvId);
				StatisticsUtils.sendStatisticsData(map);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	private void updateTabStatus(int index) {
	}

	/**
	 * Serves the fragment instances built in initData instead of creating pages itself; getCount
	 * and getItem stay in range because fragmentList and mTabs are filled together.
	 */
	public class PublicAdapter extends FragmentStatePagerAdapter {

		public PublicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			
			return mTabs.get(position).getChannel_name();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.img_search:
		// The search icon is the only view registered with this listener.
		SearchActivity.launcher(mContext,2);
			break;

		}
	}

	/**
	 * Passes the request to the page at currentIndex. Nothing happens before the channels have
	 * loaded.
	 */
	public void scrollToTop() {
		if (fragmentList != null && fragmentList.size() > 0) {
			BaseFragment2 baseFragment = fragmentList.get(currentIndex);
			((VideoNewsFragment) baseFragment).scrollToTop();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Sets the support Fragment's private mChildFragmentManager field to null through
		// reflection, so a later getChildFragmentManager call creates a new manager instead of
		// reusing the detached one. If the field is missing, the RuntimeException ends the app.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");

			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Applies the slide animation after each activity started through this fragment.
		getActivity().overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The page ID is recorded only while the fragment is shown; LAST_PAGE_ID is set on pause
		// and CURRENT_PAGE_ID on resume.
		if(isVisible()) {
			StatisticsUtils.LAST_PAGE_ID = "203";
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isVisible()) {
			StatisticsUtils.CURRENT_PAGE_ID = "203";
		}
	}
	
	private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			  // checkedId equals the page index. Tab 4 scrolls the strip fully to the right, tabs
			  // 0 and 1 scroll it fully to the left, and other tabs leave the scroll position
			  // unchanged.
			  if(4==checkedId)
			  { 
				 horscrollview.fullScroll(View.FOCUS_RIGHT);
			  }
			  
			  if(checkedId==1||checkedId==0)
			  {
			      horscrollview.fullScroll(View.FOCUS_LEFT);
			  }
			
			
			mViewPager.setCurrentItem(checkedId);
		}
		
		
	}
}
