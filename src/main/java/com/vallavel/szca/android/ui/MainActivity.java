/*
 * Home screen that shows a looping image banner above a three-column menu grid. The grid's entries
 * depend on a saved role: 0 for consumers, 1 for merchants and 2 for the council office. The role
 * is stored under key "role" in the "CANYOU" preferences. saveRole writes it and refreshHomeItems
 * reloads it and rebuilds the grid, so every role switch, from the options menu or the account
 * popup, is a save followed by a refresh. Grid clicks route by position and role to native
 * screens, to a generic content page given the item's title and url, or through the login
 * interceptor. Toolbar share and account icons, login result handling and an update check through
 * Bugly complete the screen.
 */
package com.vallavel.szca.android.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.vallavel.szca.android.AppConstants;
import com.vallavel.szca.android.R;
import com.vallavel.szca.android.adapter.HomeItemDecoration;
import com.vallavel.szca.android.data.HomeItem;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.ui.view.CustomAttachPopup;
import com.vallavel.szca.android.utils.CommonUtils;
import com.vallavel.szca.android.utils.EnvironmentChecker;
import com.vallavel.szca.android.utils.LoginInterceptor;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	// fields definition
	private ImageView shareView, accountView;// 分享，个人信息
	private Banner bannerView;
	private RecyclerView recyclerView;
	private BaseQuickAdapter adapter;
	/**
	 * Request code for the phone-state permission; onRequestPermissionsResult matches it as case
	 * 0, so the two must change together.
	 */
	private int permissionRequestCode = 0;
	/**
	 * Current menu role, overwritten from preferences on each refreshHomeItems; any value other
	 * than 1 or 2 falls back to the consumer menu.
	 */
	private int role = 0;
	/**
	 * Backing list handed to the adapter; it is mutated in place and holds null entries that pad
	 * the grid.
	 */
	private ArrayList<HomeItem> homeItems = new ArrayList<>();
	// 默认
	private String[] defaultTitles = new String[] { "消费评价", "天天315", "品质消费", "我要投诉", "NPS点评",
			"骚扰电话举报" };
	/**
	 * Each role's title, url and icon arrays are read index by index, so the three must keep the
	 * same order; entries are either short keys or full web addresses, passed on in the click
	 * bundle.
	 */
	private String[] defaultUrls = new String[] { "credit",
			"exposure",
			"http://consumer-council.example/index.php?m=content&c=index&a=lists&catid=55",
			"http://survey.example/nps/search",
			"complaint", "crankcall" };
	private int[] defaultIcons = new int[] { R.drawable.ic_home_1,
			R.drawable.ic_home_2, R.drawable.ic_home_3, R.drawable.ic_home_4,
			R.drawable.ic_home_5, R.drawable.ic_home_6 };
	// 商家
	private String[] merchantTitles = new String[] { "待经营者处理", "经营者处理中",
			"待消费者确认", "消委会处理中", "已结案投诉", "无效投诉" };
	private String[] merchantUrls = new String[] {
			"merchant/complaint/index?status=110",
			"merchant/complaint/index?status=120",
			"merchant/complaint/index?status=130",
			"merchant/complaint/index?status=-100",
			"merchant/complaint/index?status=500",
			"merchant/complaint/index?status=-200" };
	private int[] merchantIcons = new int[] { R.drawable.ic_home_sj_1,
			R.drawable.ic_home_sj_2, R.drawable.ic_home_sj_3,
			R.drawable.ic_home_sj_4, R.drawable.ic_home_sj_5,
			R.drawable.ic_home_sj_6 };
	// 消委会
	private String[] officeTitles = new String[] { "投诉数量统计", "用户数量统计",
			"各区投诉统计", "投诉类别统计", "消费维权信用" };
	private String[] officeUrls = new String[] { "office/statistic/index",
			"office/statistic/user_amount", "office/statistic/search_org",
			"office/statistic/search_complaint_type", "office/credit/index" };
	private int[] officeIcons = new int[] { R.drawable.ic_home_xwh_1,
			R.drawable.ic_home_xwh_2, R.drawable.ic_home_xwh_3,
			R.drawable.ic_home_xwh_4, R.drawable.ic_home_xwh_5 };
	/**
	 * Pixel height forced on every grid cell, computed in initViews before the adapter inflates
	 * any view.
	 */
	private int itemHeight = 0;
	// 分享监听器
	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			AlertToast(platform
					+ getString(R.string.share_cancel));
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable throwable) {
			AlertToast(platform
					+ getString(R.string.share_fail));
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Favourites on WeChat get their own success message; every other platform reports a
			// share success.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				AlertToast(platform
						+ getString(R.string.collection_success));
			} else {
				AlertToast(platform
						+ getString(R.string.share_success));
			}
		}
	};

	/** 判断用户信息是否完成 */
	private Boolean isUserInfoComplete() {
		String mobile = currentUser.getMobile();
		String realName = currentUser.getUserName();
		String cardNo = currentUser.getCardId();
		String email = currentUser.getEmail();
		// Complete only when all four profile fields are non-null and non-empty.
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(realName)
				|| TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(email)) {
			return false;
		}
		return true;
	}

	/** 初始化首屏广告条 */
	private void initBanner() {
		bannerView = findViewById(R.id.banner);
		// 获取广告数据
		List<Integer> images = new ArrayList<>();
		images.add(R.drawable.banner_1);
		images.add(R.drawable.banner_2);
		images.add(R.drawable.banner_3);
		// set others
		bannerView.setImageLoader(new ImageLoader() {
			@Override
			public void displayImage(Context context, Object path,
					ImageView imageView) {
				// Paths here are drawable resource ids; Glide is given the application context, so
				// loads are not bound to this activity's lifecycle.
				Glide.with(context.getApplicationContext())
						.load(path)
						.crossFade()
						.centerCrop()
						.into(imageView);
			}
		});
		// set the url of banners
		bannerView.setImages(images);
		// start it
		bannerView.start();
	}

	/** 初始化用户界面 */
	private void initViews() {
		// 初始化广告条banner
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		AppConstants.screenWidth=width;
		initBanner();
		int topHigh = getStatusBarHeight(this);
		int bottomHigh = getNavigationBarHeight(this);
		AppConstants.bannerHeight=(int) getResources().getDimension(R.dimen.banner_height);
		// Rows share the screen height left after the status bar, navigation bar and banner.
		// Example: a 1920-pixel screen with 72, 144 and 480 for those leaves 1224, then three
		// decoration gaps come off and the rest splits into three equal rows.
		int menuHigh = height - topHigh - bottomHigh-AppConstants.bannerHeight;
		menuHigh -= HomeItemDecoration.GAP * 3;
		itemHeight = menuHigh / 3;
		// 初始化下方grid数据
		recyclerView = findViewById(R.id.recyclerview);
		recyclerView.addItemDecoration(new HomeItemDecoration());
		// Three columns by three rows matches the nine entries refreshHomeItems produces for every
		// role.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		adapter = new BaseQuickAdapter<HomeItem, BaseViewHolder>(
				R.layout.item_home_grid, homeItems) {
			@Override
			protected void convert(BaseViewHolder holder, HomeItem item) {
				// Padding cells are null, so nothing is bound to them.
				if (item == null) {
					return;
				}
				holder.setText(R.id.tv_title, item.getTitle()).setImageResource(
						R.id.iv_icon, item.getResId());
			}

			@Override
			protected View getItemView(int layoutResId, ViewGroup parent) {
				// The font is loaded from assets for each new cell view, and the cell height is
				// overridden so three rows fill the space computed above.
				View view = super.getItemView(layoutResId, parent);
				TextView title = view.findViewById(R.id.tv_title);
				Typeface face = Typeface.createFromAsset(getAssets(),
						"zh_hwxh.ttf");
				title.setTypeface(face);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = itemHeight;
				view.setLayoutParams(params);
				return view;
			}
		};

		// 刷新列表
		recyclerView.setAdapter(adapter);
		// refreshHomeItems ends with notifyDataSetChanged, so adapter must already be assigned
		// here.
		refreshHomeItems();
		// 添加列表项点击事件
		recyclerView.addOnItemTouchListener(new OnItemClickListener() {
					@Override
					public void onSimpleItemClick(BaseQuickAdapter adapter,
							View view, int position) {
						onHomeItemClick(position);
					}
				});
		// 顶部导航栏
		shareView = findViewById(R.id.iv_share);
		accountView = findViewById(R.id.iv_account);
		// Both icons dispatch to onClick, which switches on the view id.
		shareView.setOnClickListener(this);
		accountView.setOnClickListener(this);

		// 联网检测升级更新
		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		// Below Android 6.0, or when the permission is already held, no request is made, so the
		// upgrade check in onRequestPermissionsResult is not reached from here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[] { Manifest.permission.READ_PHONE_STATE },
						permissionRequestCode);
			}
		}
	}

	/** 增加登录时必须的参数 */
	private void addLoginParam() {
		// Appends the current user name as loginName to the shared base parameters; currentUser
		// must be non-null.
		CommonUtils.getBaseParams().add("loginName", currentUser.getUserName());
	}

	/** 获得顶部栏高度 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;

		try {
			// Reads the status bar dimension id by reflection on the platform's internal resource
			// class; any failure leaves the height at 0, which hands that space to the grid rows.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
		}
		return statusBarHeight;
	}

	/** 加载角色 */
	private void loadRole() {
		SharedPreferences preferences = getSharedPreferences("CANYOU",
				Context.MODE_PRIVATE);
		// A missing key yields role 0, the consumer menu.
		role = preferences.getInt("role", 0);
	}

	/** 刷新界面菜单项无参 */
	private void refreshHomeItems() {
		// Clearing first keeps the list from growing across the repeated calls from onResume and
		// role switches.
		homeItems.clear();
		loadRole();
		String[] titles = defaultTitles;
		int[] icons = defaultIcons;
		String[] urls = defaultUrls;
		switch (role) {
		case 1:
			titles = merchantTitles;
			icons = merchantIcons;
			urls = merchantUrls;
			break;
		case 2:
			titles = officeTitles;
			icons = officeIcons;
			urls = officeUrls;
			break;
		}
		// set the items in the BaseQuickAdapter
		for (int i = 0; i < icons.length; i++) {
			homeItems.add(new HomeItem(titles[i], icons[i], urls[i]));
		}

		homeItems.add(new HomeItem("系统设置", R.drawable.ic_home_7, ""));
		homeItems.add(new HomeItem("个人信息", R.drawable.ic_home_8, ""));
		// Null cells pad the grid to nine: six role items plus settings and profile plus one
		// blank, or two blanks for the five-item office menu.
		homeItems.add(null);
		if (role == 2) {
			homeItems.add(null);
		}
		adapter.notifyDataSetChanged();
	}

	/** 分享给其它人 */
	private void shareApp() {
		UMImage image = new UMImage(this, R.drawable.icon);
		// Opens the share panel limited to WeChat chat and Moments; outcomes reach shareListener
		// through the onActivityResult forwarding below.
		new ShareAction(this)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
				.withTitle(this.getString(R.string.share_subject))
				.withText(this.getString(R.string.share_content))
				.withMedia(image)
				.withTargetUrl(this.getString(R.string.share_url))
				.setCallback(shareListener).open();
	}

	public int getNavigationBarHeight(Activity activity) {
		Resources resources = activity.getResources();
		// Looks up the platform's navigation bar dimension by name in the android package.
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		return resources.getDimensionPixelSize(resourceId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding to the share SDK lets it deliver results to shareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			shareApp();
			break;
		case R.id.iv_account:
			// userId is the inherited login id; empty means signed out, so the tap goes through
			// the login interceptor toward MineActivity instead of opening the role popup.
			if (TextUtils.isEmpty(userId)) {
				// 跳转登录界面
				LoginInterceptor.interceptor(this,
						"com.vallavel.szca.android.ui.MineActivity", null);
			} else {
				showAccountMenu(v);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 获得标题栏toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		initViews();
		// Hashes the installed package file with SHA-1 in 1 KB chunks; signum 1 keeps the digest
		// positive, so toString(16) yields lowercase hex without leading zeros, and any error is
		// swallowed.
		String path = getPackageCodePath();
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] b = new byte[1024];
			int len = 0;
			FileInputStream fis = new FileInputStream(new File(path));
			while ((len = fis.read(b)) > 0) {
				md.update(b, 0, len);
			}
			BigInteger bigInt = new BigInteger(1, md.digest());

			String sha1 = bigInt.toString(16);
			fis.close();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu entries set the role directly; whatever is selected, refreshHomeItems then reloads
		// the saved role and rebuilds the grid.
		switch (item.getItemId()) {
		case R.id.action_set:// 消委会
			role = 2;
			saveRole(role);
			break;
		case R.id.action_message:// 商家
			role = 1;
			saveRole(role);
			break;
		case R.id.action_account:// 消费者
			role = 0;
			saveRole(role);
			break;
		}
		refreshHomeItems();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 0:
			// Runs the upgrade check once the permission dialog returns, whatever the user chose,
			// because grantResults is not inspected.
			Beta.checkUpgrade();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (TextUtils.isEmpty(userId)) {
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The account icon reflects login state each time the screen returns, and the grid is
		// rebuilt in case the saved role changed meanwhile.
		if (TextUtils.isEmpty(userId)) {
			accountView.setImageResource(R.drawable.ic_account);
		} else {
			accountView.setImageResource(R.drawable.ic_menu);
		}
		refreshHomeItems();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Autoplay is started here and stopped in onStop, so it runs only while the screen is
		// visible.
		bannerView.startAutoPlay();
	}

	@Override
	protected void onStop() {
		super.onStop();
		bannerView.stopAutoPlay();

		// Environment checks run off the main thread; the warning toast is posted back through
		// runOnUiThread only when all three checks return false.
		new Thread(new Runnable() {
			public void run() {
				boolean under = EnvironmentChecker
						.checkActivity(getApplicationContext());
				boolean top = EnvironmentChecker
						.isHome(getApplicationContext());
				boolean reflect = EnvironmentChecker
						.isReflectScreen(getApplicationContext());
				if (under || top || reflect) {
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									R.string.activity_safe_warning, Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}
		}).start();
	}

	public void onSuccessed(String result) {
		User loginUser;
		// An empty result or the error string clears the login; a result that parses to null
		// leaves the current state untouched.
		if (TextUtils.isEmpty(result)
				|| result.equals(getString(R.string.error))) {
			userId = "";
			currentUser = null;
			return;
		}
		loginUser = JSON.parseObject(result, User.class);
		if (loginUser == null) {
			return;
		}
		try {
			// The parsed user is accepted only if its password equals the one in currentUser; a
			// null currentUser or null password throws, and the catch then clears the login too.
			if (loginUser.getPassWord().equals(currentUser.getPassWord())) {
				userId = loginUser.getUserId();
				currentUser = loginUser;
				SharedPreferences preferences = getSharedPreferences("CANYOU",
						Context.MODE_PRIVATE);
				// Persists the id and the whole user as JSON in the same preferences file that
				// holds the role, as two separately committed edits.
				preferences.edit().putString("userid", loginUser.getUserId())
						.commit();
				preferences.edit()
						.putString("user", JSON.toJSONString(currentUser))
						.commit();

			} else {
				userId = "";
				currentUser = null;
			}
		} catch (Exception e) {
			userId = "";
			currentUser = null;
		}
	}

	/** 显示账号选择菜单 */
	private void showAccountMenu(View v) {
		CustomAttachPopup popup = new CustomAttachPopup(this);
		List<String> data = new ArrayList<String>();
		List<Integer> iccons = new ArrayList<Integer>();
		// Only roles the user actually has get an entry, in consumer, merchant, office order, so
		// the popup holds zero to three items; currentUser must be non-null here.
		if (currentUser.getUserId() != null
				&& !currentUser.getUserId().isEmpty()) {
			data.add("消费者版");
			iccons.add(R.drawable.icon_xft);
		}
		if (currentUser.getCompanyId() != null
				&& !currentUser.getCompanyId().isEmpty()) {
			data.add("商家版");
			iccons.add(R.drawable.icon_sj);
		}
		if (currentUser.getOrgId() != null
				&& !currentUser.getOrgId().isEmpty()) {
			data.add("消委会版");
			iccons.add(R.drawable.icon_xwh);
		}
		popup.setStringData(data, iccons);
		popup.setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelect(int position, String text) {
				// The role is chosen from the label text rather than the position, because absent
				// roles shift positions; the office label is tested first.
				if (text.contains("消委会")) {
					role = 2;
				} else if (text.contains("商家")) {
					role = 1;
				} else {
					role = 0;
				}
				saveRole(role);
				refreshHomeItems();
			}
		});
		new XPopup.Builder(this).hasShadowBg(false).atView(v)
				.asCustom(popup).show();
	}

	/** 响应列表项点击事件 */
	private void onHomeItemClick(int position) {
		// 空白占位项不响应点击
		if (homeItems.get(position) == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// add the params needed
		bundle.putString("title", homeItems.get(position).getTitle());
		bundle.putString("url", homeItems.get(position).getUrl());
		// apply
		switch (position) {
			case 0:// 消费评价
				if (role == 0) {
					goActivity(MerchantList.class);
				} else {
					goActivity(ContentActivity.class, bundle);
				}

				break;
			case 1:// 天天315
				if (role == 0) {
					goActivity(ExposureActivity.class);
				} else {
					goActivity(ContentActivity.class, bundle);
				}
				break;
			case 2:// 品质消费
				if (role == 0) {
					goActivity(QualityBuyActivity.class);
				} else {
					goActivity(ContentActivity.class, bundle);
				}
				break;
			case 3:// 我要投诉
				if (role == 0) {
					LoginInterceptor.interceptor(MainActivity.this,
							"com.vallavel.szca.android.ui.MyComplaintsListActivity",
							bundle);
				} else {
					goActivity(ContentActivity.class, bundle);
				}
				break;
			case 4:// NPS点评
				if (role == 0) {
					goActivity(NPSActivity.class);
				} else {
					goActivity(ContentActivity.class, bundle);
				}
				break;
			case 5:// 骚扰电话举报
				if (role == 0) {
					LoginInterceptor.interceptor(this,
							"com.vallavel.szca.android.ui.CrankCallActivity",
							bundle);
				} else if (role == 2) {
					// For the office role, position 5 holds the settings item.
					goActivity(SettingsActivity.class);
				} else {
					goActivity(ContentActivity.class, bundle);
				}
				break;
			case 6:// 系统设置
				if (role == 2) {
					// For the office role, position 6 holds the profile item, so it goes to
					// MineActivity behind login.
					LoginInterceptor.interceptor(this,
							"com.vallavel.szca.android.ui.MineActivity", bundle);
				} else {
					goActivity(SettingsActivity.class);
				}
				break;
			case 7:// 个人信息
				// Position 7 is the profile item for consumers and merchants, but a blank cell for
				// the office role.
				if (role != 2) {
					LoginInterceptor.interceptor(this,
							"com.vallavel.szca.android.ui.MineActivity", bundle);
				}
				break;
		}
	}

	/**
	 * 保存角色信息
	 */
	void saveRole(int role) {
		SharedPreferences preferences = getSharedPreferences("CANYOU",
				Context.MODE_PRIVATE);
		// commit writes synchronously before returning, and callers then run refreshHomeItems,
		// which reloads this value.
		preferences.edit().putInt("role", role).commit();
	}
}
