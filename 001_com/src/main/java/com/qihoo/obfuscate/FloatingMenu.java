/*
 * Builds a draggable floating icon and a horizontal row of shortcut items as two separate overlay
 * windows, and keeps the two windows positioned together. The constructor builds both view trees,
 * and addToWindow places them at the saved or default position. onTouch moves both windows during
 * a drag, snaps the icon to nearby edges on release and, on a tap, widens the menu window and lays
 * it out to the left or right of the icon. onClick sends item taps to pages, analytics events and
 * the message center. Badge bits in badgeMask decide whether a dot shows on the icon or on the
 * message and service items.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.stat.QHStatDo;

import java.util.HashMap;

public final class FloatingMenu implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Bit flags that can be ORed together, so 3 means both the message and the service badge.
	 */
	static final int BADGE_TYPE_MESSAGE = 1;
	static final int BADGE_TYPE_SERVICE = 2;

	Handler handler;
	Context context;
	FloatingMenuListener listener;
	RelativeLayout floatLayout;
	private ImageView iconView;
	RelativeLayout menuLayout;
	LinearLayout menuRow;
	private LinearLayout bbsItem;
	private RelativeLayout serviceItem;
	private LinearLayout giftItem;
	private LinearLayout strategyItem;
	private RelativeLayout messageItem;
	private LinearLayout accountItem;
	/**
	 * Maps the "_show" key of each item that buildMenu created to "1". The map is sent with the
	 * icon tap event.
	 */
	private HashMap eventParams;
	ImageView badgeView;
	ImageView messageBadge;
	ImageView serviceBadge;
	/**
	 * Right padding plus one iconSize for each item created. It is static and reset by buildMenu,
	 * so building a second instance replaces the first instance's value.
	 */
	static int menuWidth = 0;
	/**
	 * Icon side in pixels (44 dp). The constructor sets it before buildMenu reads it.
	 */
	static int iconSize = 0;
	private Intent intent;
	/**
	 * Last pointer position, used for the delta of each move. downRawX and downRawY keep the press
	 * point for the 20-pixel move threshold.
	 */
	private int lastRawX = 0;
	private int lastRawY = 0;
	private int downRawX;
	private int downRawY;
	private int alpha = 0xff;
	private final int dragThreshold = 50;
	/**
	 * Set once a move passes the threshold. ACTION_UP uses it to tell a drag from a tap and then
	 * clears it.
	 */
	private boolean dragging = false;
	/**
	 * While set, tryExpand refuses, show does nothing and a tap skips the menu layout.
	 */
	boolean locked = false;
	private boolean attached = false;
	/**
	 * Set by a tap that lays out the menu and cleared by tryExpand. While set, drags are ignored,
	 * setTranslucent does nothing and showBadge marks the items instead of the icon.
	 */
	boolean collapsed = false;
	/**
	 * True when the menu row extends to the right of the icon. False when the row was shifted left
	 * so the icon sits at its right end.
	 */
	boolean docked = true;
	/**
	 * OR of the badge types still pending. The icon badge hides only when this reaches 0.
	 */
	int badgeMask = 0;
	private AutoHideThread autoHideTask = null;
	int unusedCount = 0;
	private ResourceHelper resourceHelper;
	/**
	 * Static, so each new instance overwrites it with the service from its own context.
	 */
	static WindowManager windowManager;

	/**
	 * Order matters: iconSize must be set before buildMenu, which sizes every item from it and
	 * adds to menuWidth.
	 */
	public FloatingMenu(Context context, Intent intent, FloatingMenuListener listener) {
		super();
		handler = new FloatHandler(this);
		this.intent = intent;
		this.listener = listener;
		this.context = context;
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		resourceHelper = ResourceHelper.getInstance(context);
		iconSize = CommonUtils.dipToPx(this.context, 44.0f);
		buildMenu();
		floatLayout = new RelativeLayout(this.context);
		floatLayout.setLayoutParams(new RelativeLayout.LayoutParams(iconSize, iconSize));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(iconSize, iconSize);
		iconView = new ImageView(this.context);
		iconView.setBackgroundColor(Color.TRANSPARENT);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		iconView.setImageDrawable(createIconDrawable());
		iconView.setLayoutParams(param);
		iconView.setOnClickListener(this);
		iconView.setOnTouchListener(this);
		floatLayout.addView(iconView);
		// A 10 dp dot aligned to the icon's top right, hidden until showBadge.
		RelativeLayout.LayoutParams badgeParam = new RelativeLayout.LayoutParams(CommonUtils.dipToPx(this.context, 10.0f), CommonUtils.dipToPx(this.context, 10.0f));
		badgeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		badgeView = new ImageView(this.context);
		badgeView.setLayoutParams(badgeParam);
		badgeView.setImageDrawable(ResourceHelper.getDrawable(67108947));
		badgeView.setVisibility(View.GONE);
		floatLayout.addView(badgeView);
	}
	
	/**
	 * Builds a vertical item, iconSize wide, with a 16 dp state image above a one-line white
	 * label. As a side effect it adds iconSize to menuWidth.
	 */
	private LinearLayout createMenuButton(String label, int imageId, int pressedImageId) {
		int textSize = CommonUtils.dipToPx(context, 16.0f);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(iconSize, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setLayoutParams(param);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		item.setPadding(0, CommonUtils.dipToPx(context, 4.0f), 0, 0);
		ImageView view = new ImageView(context);
		ResourceHelper.setStateImages(view, imageId, pressedImageId, pressedImageId);
		view.setLayoutParams(new LinearLayout.LayoutParams(textSize, textSize));
		view.setClickable(false);
		view.setFocusable(false);
		// The image takes no clicks itself, so this lets it show its pressed drawable when the
		// whole item is pressed.
		view.setDuplicateParentStateEnabled(true);
		item.addView(view);
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParam.topMargin = CommonUtils.dipToPx(context, 1.0f);
		TextView title = new TextView(context);
		title.setText(label);
		title.setLayoutParams(titleParam);
		title.setSingleLine();
		// Long labels are cut in the middle instead of wrapping, which keeps every item one line
		// tall.
		title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		title.setTextSize(CommonUtils.scaleTextSize(context, 10.0f));
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		item.addView(title);
		item.setOnClickListener(this);
		menuWidth += iconSize;
		return item;
	}

	/**
	 * Like createMenuButton, but uses a RelativeLayout so a 10 dp badge dot can sit over the top
	 * right. The badge is stored in messageBadge or serviceBadge according to the type, and any
	 * other type gets no badge.
	 */
	private RelativeLayout createBadgedItem(int badgeType, String title, int imageId, int pressImageId) {
		int textSize = CommonUtils.dipToPx(context, 16.0f);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(iconSize, ViewGroup.LayoutParams.FILL_PARENT);
		RelativeLayout item = new RelativeLayout(context);
		item.setLayoutParams(param);
		item.setPadding(0, CommonUtils.dipToPx(context, 5.0f), 0, 0);
		RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(textSize, textSize);
		imageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageParam.topMargin = CommonUtils.dipToPx(context, 4.0f);
		ImageView view = new ImageView(context);
		ResourceHelper.setStateImages(view, imageId, pressImageId, pressImageId);
		// The id lets the title's BELOW rule refer to the image.
		view.setId(1001);
		view.setLayoutParams(imageParam);
		view.setClickable(false);
		view.setFocusable(false);
		view.setDuplicateParentStateEnabled(true);
		item.addView(view);
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParam.addRule(RelativeLayout.BELOW, 1001);
		titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParam.topMargin = CommonUtils.dipToPx(context, 1.0f);
		TextView titleview = new TextView(context);
		titleview.setLayoutParams(titleParam);
		titleview.setText(title);
		titleview.setSingleLine();
		titleview.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		titleview.setTextSize(CommonUtils.scaleTextSize(context, 10.0f));
		titleview.setTextColor(Color.WHITE);
		titleview.setGravity(Gravity.CENTER_HORIZONTAL);
		item.addView(titleview);
		RelativeLayout.LayoutParams badgeParam = new RelativeLayout.LayoutParams(CommonUtils.dipToPx(context, 10.0f), CommonUtils.dipToPx(context, 10.0f));
		badgeParam.rightMargin = CommonUtils.dipToPx(context, 5.0f);
		badgeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		switch (badgeType) {
		case BADGE_TYPE_MESSAGE:
			messageBadge = new ImageView(context);
			messageBadge.setLayoutParams(badgeParam);
			messageBadge.setImageDrawable(ResourceHelper.getDrawable(67108947));
			messageBadge.setVisibility(View.GONE);
			item.addView(messageBadge);
			break;
		case BADGE_TYPE_SERVICE:
			serviceBadge = new ImageView(context);
			serviceBadge.setLayoutParams(badgeParam);
			serviceBadge.setImageDrawable(ResourceHelper.getDrawable(67108947));
			serviceBadge.setVisibility(View.GONE);
			item.addView(serviceBadge);
			break;
		default:
			break;
		}
		item.setOnClickListener(this);
		menuWidth += iconSize;
		return item;
	}

	/**
	 * When offline, only a toast is shown, and not even tryExpand runs. Otherwise tryExpand runs
	 * first and its result is ignored, so a locked menu still handles the tap. A tap on a view
	 * that matches no item, such as the icon, does nothing further.
	 */
	@Override
	public final void onClick(View v) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.show(context, StringResolver.getString(StringIds.network_not_connected), Toast.LENGTH_SHORT);
			return;
		}
		tryExpand();
		if (v == bbsItem) {
			QHStatDo.event("360PaySdk_float_bbs_click", null);
			PageLauncher.open(context, intent, null, "fuchuang");
		} else if (v == serviceItem) {
			QHStatDo.event("360PaySdk_float_service_click", null);
			// Opening the service page clears its badge bit, which can also hide the icon badge.
			hideBadge(BADGE_TYPE_SERVICE);
			String kefuUrl = ModuleConfig.getServiceUrl(context);
			// With no configured service URL, a copy of the host intent is sent to the container
			// activity instead, so the stored intent stays unchanged.
			if (TextUtils.isEmpty(kefuUrl)) {
				Intent in = (Intent) intent.clone();
				in.putExtra("function_code", 24);
				in.setClassName(context, "com.garvotor.insdk.activity.ContainerActivity");
				// Needed because context need not be an Activity. A failed start is only printed.
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				PageLauncher.open(context, intent, kefuUrl, "fuchuang");
			}
		} else if (v == giftItem) {
			QHStatDo.event("360PaySdk_float_gift_click", null);
			String giftUrl = ModuleConfig.getGiftUrl(context);
			// openUrl skips empty URLs, so when the gift, strategy or account URL is unset the tap
			// only records its event.
			openUrl(giftUrl);
		} else if (v == strategyItem) {
			QHStatDo.event("360PaySdk_float_strategy_click", null);
			String gonglueUrl = ModuleConfig.getStrategyUrl(context);
			openUrl(gonglueUrl);
		} else if (v == messageItem) {
			QHStatDo.event("360PaySdk_float_message_click", null);
			hideBadge(BADGE_TYPE_MESSAGE);
			MessageCenter.getInstance(context).open(context);
		} else if (v == accountItem) {
			QHStatDo.event("360PaySdk_float_acount_click", null);
			String url = ModuleConfig.getAccountUrl(context);
			openUrl(url);
		}
	}

	/**
	 * Always returns false, so the view's own touch handling still runs, including click delivery
	 * to onClick.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tells the listener the icon is in use. onIdle follows after a drag or after
			// attaching.
			listener.onActive();
			downRawX = lastRawX = (int) event.getRawX();
			downRawY = lastRawY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE: {
			if (this.collapsed) {
				break;
			}
			// Moves within 20 pixels of the press point on both axes are ignored, so a shaky tap
			// does not count as a drag.
			if ((Math.abs(downRawX - event.getRawX()) < 20) && (Math.abs(downRawY - event.getRawY()) < 20)) {
				break;
			}
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			// Deltas are measured from the previous move event, not the press point, so the window
			// follows the finger step by step.
			int xOffset = x - lastRawX;
			int yOffset = y - lastRawY;
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatLayout.getLayoutParams();
			if (layoutParams != null) {
				// Clamped at 0 so the window cannot pass the top or left edge. The right and
				// bottom edges are handled on release.
				layoutParams.x = Math.max(xOffset + layoutParams.x, 0);
				layoutParams.y = Math.max(yOffset + layoutParams.y, 0);
				windowManager.updateViewLayout(floatLayout, layoutParams);
				// The menu window follows so it stays anchored to the icon.
				moveMenu(layoutParams.x, layoutParams.y);
			}
			lastRawX = x;
			lastRawY = y;
			dragging = true;
			break;
		}
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				if (this.collapsed) {
					tryExpand();
				} else if (!locked) {
					QHStatDo.event("360PaySdk_float_click", eventParams);
					// Precondition: addToWindow has run, so the view carries WindowManager params.
					WindowManager.LayoutParams menuLayoutParams = (WindowManager.LayoutParams) menuLayout.getLayoutParams();
					if (menuLayoutParams != null) {
						int screenWidth = windowManager.getDefaultDisplay().getWidth();
						int halfScreenWidth = screenWidth / 2;
						// Saves the position before any shift below, so the stored place is where
						// the icon currently is.
						savePosition(menuLayoutParams.x, menuLayoutParams.y);
						// Picks the side for the row. Example with screen width 1080, iconSize 132
						// and menuWidth 558: x=100 gives 790 < 1080, so the row opens right. x=900
						// is past 558, so the window shifts to 342 and opens left, with the icon
						// kept at 900. x=400 fails both tests and 466 <= 540, so it moves by 10 to
						// 390 and opens right. x=500 gives 566 > 540, so it goes to 0 and opens
						// left, with the icon at 558.
						if (menuLayoutParams.x + iconSize + menuWidth < screenWidth) {
							docked = true;
						} else if (menuLayoutParams.x > menuWidth) {
							menuLayoutParams.x = menuLayoutParams.x - menuWidth;
							docked = false;
						} else if (menuLayoutParams.x + iconSize / 2 <= halfScreenWidth) {
							int move = Math.abs(screenWidth - menuLayoutParams.x - menuWidth - iconSize);
							menuLayoutParams.x = Math.max(menuLayoutParams.x - move, 0);
							docked = true;
						} else {
							menuLayoutParams.x = Math.max(menuLayoutParams.x - menuWidth, 0);
							docked = false;
						}
						// menuWidth leaves out the row's iconSize left padding, so it is added
						// back here.
						menuLayoutParams.width = menuWidth + iconSize;
						windowManager.updateViewLayout(menuLayout, menuLayoutParams);
						// When docked, the icon goes on the row's left end; otherwise on its right
						// end.
						if (docked) {
							moveIcon(menuLayoutParams.x, menuLayoutParams.y);
						} else {
							moveIcon(menuLayoutParams.x + menuWidth, menuLayoutParams.y);
						}
						// Sets the flag and sends message 1 to the handler, as tryExpand does when
						// it clears the flag.
						if (!this.collapsed) {
							this.collapsed = true;
							handler.sendEmptyMessage(1);
						}
					}
				}
			} else {
				DebugLog.info();
				WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatLayout.getLayoutParams();
				if (layoutParams != null) {
					Display defaultDisplay = windowManager.getDefaultDisplay();
					int screenWidthInPixels;
					int screenHeightInPixels;
					// getSize exists from API 13. Older releases use the deprecated getWidth and
					// getHeight.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
						Point point = new Point();
						defaultDisplay.getSize(point);
						screenWidthInPixels = point.x;
						screenHeightInPixels = point.y;
					} else {
						screenWidthInPixels = defaultDisplay.getWidth();
						screenHeightInPixels = defaultDisplay.getHeight();
					}
					// Snaps to nearby edges. With screen width 1080 and iconSize 132, x <= 132
					// becomes 0 and x >= 816 becomes 948. The vertical check works the same way
					// using the height.
					if (layoutParams.x <= iconSize) {
						layoutParams.x = 0;
					} else if (layoutParams.x >= screenWidthInPixels - iconSize * 2) {
						layoutParams.x = screenWidthInPixels - iconSize;
					}
					if (layoutParams.y <= iconSize) {
						layoutParams.y = 0;
					} else if (layoutParams.y >= screenHeightInPixels - iconSize * 2) {
						layoutParams.y = screenHeightInPixels - iconSize;
					}
					// The snapped position is saved, and then the menu window is moved to match.
					savePosition(layoutParams.x, layoutParams.y);
					windowManager.updateViewLayout(floatLayout, layoutParams);
					moveMenu(layoutParams.x, layoutParams.y);
					listener.onIdle();
				}
			}
			dragging = false;
			break;
		}
		return false;
	}

	/**
	 * Like moveMenu, this does nothing when the view has no params.
	 */
	private void moveIcon(int x, int y) {
		WindowManager.LayoutParams param = (WindowManager.LayoutParams) floatLayout.getLayoutParams();
		if (param != null) {
			param.x = x;
			param.y = y;
			windowManager.updateViewLayout(floatLayout, param);
		}
	}

	private void openUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			PageLauncher.open(context, intent, url, "fuchuang");
		}
	}

	/**
	 * Returns false when locked. Otherwise it clears collapsed, sends the handler a message only
	 * when the flag actually changed, and returns true.
	 */
	final boolean tryExpand() {
		if (locked) {
			return false;
		}
		if (this.collapsed) {
			this.collapsed = false;
			handler.sendEmptyMessage(1);
		}
		return true;
	}

	/**
	 * Used during drags to keep the menu window aligned with the icon.
	 */
	void moveMenu(int x, int y) {
		WindowManager.LayoutParams param = (WindowManager.LayoutParams) menuLayout.getLayoutParams();
		if (param != null) {
			param.x = x;
			param.y = y;
			windowManager.updateViewLayout(menuLayout, param);
		}
	}

	/**
	 * commit writes synchronously, so the position is on disk before the call returns.
	 */
	private void savePosition(int x, int y) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putInt("position_x", x);
		editor.putInt("position_y", y);
		editor.commit();
	}

	/**
	 * Items follow ModuleConfig.getFuncPositions. Unknown codes are skipped. Each enabled item sets
	 * its field and records a "_show" flag sent with the tap event. menuWidth starts at the right
	 * padding. For example, a padding of 20 with four items of 88 gives 372.
	 */
	private void buildMenu() {
		int padding = CommonUtils.dipToPx(context, 10.0f);
		menuLayout = new RelativeLayout(context);
		menuLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, iconSize));
		menuLayout.setGravity(Gravity.CENTER_VERTICAL);
		menuLayout.setVisibility(View.GONE);
		menuRow = new LinearLayout(context);
		menuRow.setOrientation(LinearLayout.HORIZONTAL);
		menuRow.setGravity(Gravity.CENTER_VERTICAL);
        // Semi-transparent black with corner radii of half the icon size, which gives the row
        // rounded ends at its iconSize height.
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xdd000000);
        background.setShape(GradientDrawable.RECTANGLE);
        background.setGradientRadius((float) (60 * Math.sqrt(2)));
        float radius = iconSize / 2 ;
        float[] radii=new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
        background.setCornerRadii(radii);
        menuRow.setBackgroundDrawable(background);
		// The iconSize left padding leaves room under the icon's window when the row opens to the
		// right.
		menuRow.setPadding(iconSize, 0, padding, 0);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		menuRow.setLayoutParams(param);
		menuWidth = padding;
		eventParams = new HashMap();
		menuLayout.addView(menuRow);
		// Codes are handled in array order, and each one adds at most one item. A code listed
		// twice builds its item twice and adds to menuWidth twice, and the field keeps the later
		// view.
		for (int i = 0; i < ModuleConfig.getFuncPositions(context).length; i++) {
			switch (ModuleConfig.getFuncPositions(context)[i]) {
			case 1:
				if (ModuleConfig.isShowBbs(context)) {
					bbsItem = createMenuButton("\u8bba\u575b", 67108950, 67108951);
					menuRow.addView(bbsItem);
					eventParams.put("360PaySdk_float_bbs_show", "1");
				}
				break;
			case 2:
				// The service item needs both the pay-service and the float-service flags. The
				// message item below also needs two flags.
				if (ModuleConfig.isShowPayService(context) && ModuleConfig.isShowFloatService(context)) {
					serviceItem = createBadgedItem(BADGE_TYPE_SERVICE, "\u5ba2\u670d", 67108956, 67108957);
					menuRow.addView(serviceItem);
					eventParams.put("360PaySdk_float_service_show", "1");
				}
				break;
			case 3:
				if (ModuleConfig.isShowGift(context)) {
					giftItem = createMenuButton("\u793c\u5305", 67108954, 67108955);
					menuRow.addView(giftItem);
					eventParams.put("360PaySdk_float_gift_show", "1");
				}
				break;
			case 4:
				if (ModuleConfig.isShowStrategy(context)) {
					strategyItem = createMenuButton("\u653b\u7565", 67108952, 67108953);
					menuRow.addView(strategyItem);
					eventParams.put("360PaySdk_float_strategy_show", "1");
				}
				break;
			case 5:
				if (ModuleConfig.isShowMessage(context) && ModuleConfig.isShowFloatMessage(context)) {
					messageItem = createBadgedItem(BADGE_TYPE_MESSAGE, "\u6d88\u606f", 67108958, 67108959);
					menuRow.addView(messageItem);
					eventParams.put("360PaySdk_float_message_show", "1");
				}
				break;
			case 6:
				if (ModuleConfig.isShowAccount(context)) {
					accountItem = createMenuButton("\u8d26\u6237", 67108948, 67108949);
					menuRow.addView(accountItem);
					eventParams.put("360PaySdk_float_acount_show", "1");
				}
				break;
			}
		}
	}

	/**
	 * Both windows start icon-sized with top-left gravity, so x and y are pixel offsets from the
	 * screen's top left. The windows are not focusable and not touch modal, so keys go to the app
	 * window and touches outside reach the windows behind.
	 */
	private static WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		param.type = WindowManager.LayoutParams.TYPE_PHONE;
		param.format = PixelFormat.RGBA_8888;
		param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		param.width = iconSize;
		param.height = iconSize;
		param.gravity = Gravity.TOP | Gravity.LEFT;
		param.windowAnimations = 0;
		param.layoutAnimationParameters = null;
		return param;
	}

	/**
	 * Private file holding position_x and position_y. savePosition writes it and addToWindow reads
	 * it.
	 */
	private SharedPreferences getPrefs() {
		return this.context.getSharedPreferences("settings_position", Context.MODE_PRIVATE);
	}

	/**
	 * The first matching state set wins, so the more specific sets come first and the empty set is
	 * the fallback. Any exception yields null, which leaves the icon with no image.
	 */
	private StateListDrawable createIconDrawable() {
		StateListDrawable drawable = null;
		try {
			Drawable pressed = ResourceHelper.getDrawable(134217920);
			Drawable disabled = ResourceHelper.getDrawable(134217919);
			Drawable normal = ResourceHelper.getDrawable(134217920);
			drawable = new StateListDrawable();
			drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
			drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, pressed);
			drawable.addState(new int[] { android.R.attr.state_enabled }, disabled);
			drawable.addState(new int[] { android.R.attr.state_focused }, pressed);
			drawable.addState(new int[] {}, normal);
		} catch (Exception e) {
			e.printStackTrace();
			drawable = null;
		}
		return drawable;
	}

	/**
	 * Runs only while the icon is visible. A new task starts only when none is held or the held
	 * one reports itself inactive.
	 */
	public final void startAutoHide() {
		if (floatLayout.getVisibility() != View.VISIBLE) {
			return;
		}
		if (autoHideTask != null && !autoHideTask.isActive()) {
			autoHideTask = null;
		}
		if (autoHideTask == null) {
			autoHideTask = new AutoHideThread(this);
			autoHideTask.start();
		}
	}

	/**
	 * Records the bits, then shows the per-item dots while collapsed is set and the icon dot
	 * otherwise. The null checks cover items that buildMenu left out.
	 */
	public final void showBadge(int badgeType) {
		badgeMask |= badgeType;
		if (this.collapsed) {
			if ((badgeType & BADGE_TYPE_MESSAGE) == BADGE_TYPE_MESSAGE) {
				if (messageBadge != null) {
					messageBadge.setVisibility(View.VISIBLE);
				}
			}
			if ((badgeType & BADGE_TYPE_SERVICE) == BADGE_TYPE_SERVICE) {
				if (serviceBadge != null) {
					serviceBadge.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (badgeView != null) {
				badgeView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Has no effect while locked, or when the icon is INVISIBLE rather than GONE.
	 */
	public final void show() {
		if (locked) {
			return;
		}
		if (floatLayout.getVisibility() == View.GONE) {
			floatLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Example: with badgeMask 3, hiding 1 leaves 2 and the icon dot stays. Hiding 2 then leaves 0
	 * and hides the dot.
	 */
	public final void hideBadge(int badgeToHide) {
		if ((badgeToHide & BADGE_TYPE_MESSAGE) == BADGE_TYPE_MESSAGE) {
			if (messageBadge != null) {
				messageBadge.setVisibility(View.GONE);
			}
		}
		if ((badgeToHide & BADGE_TYPE_SERVICE) == BADGE_TYPE_SERVICE) {
			if (serviceBadge != null) {
				serviceBadge.setVisibility(View.GONE);
			}
		}
		badgeMask &= ~badgeToHide;
		if (badgeMask == 0) {
			if (badgeView != null) {
				badgeView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Dims the icon from 0xff to 0x66, but only when it is fully opaque and never while collapsed
	 * is set. setOpaque undoes this.
	 */
	public final void setTranslucent() {
		if (collapsed) {
			return;
		}
		if (alpha == 0xff) {
			alpha = 0x66;
			iconView.setAlpha(alpha);
		}
	}

	public final void setOpaque() {
		if (alpha == 0x66) {
			alpha = 0xff;
			iconView.setAlpha(alpha);
		}
	}

	/**
	 * Does nothing once attached. With no saved position (either value still -1), the icon starts
	 * at the left edge, vertically centred; for example, a height of 1920 with iconSize 132 gives
	 * y 894.
	 */
	public final void addToWindow() {
		if (!attached) {
			QHStatDo.event("360PaySdk_float_show", null);
			int posX = getPrefs().getInt("position_x", -1);
			int posY = getPrefs().getInt("position_y", -1);
			if (posX < 0 || posY < 0) {
				Display defaultDisplay = windowManager.getDefaultDisplay();
				int screenHeightInPixels = defaultDisplay.getHeight();
				posX = 0;
				posY = (screenHeightInPixels - iconSize) / 2;
			}
			try {
				WindowManager.LayoutParams params = createLayoutParams();
				params.x = posX;
				params.y = posY;
				// The menu is added first, so the icon's window, added later, stacks above it.
				// attached is set only if both adds succeed, but the listener gets onIdle either
				// way.
				windowManager.addView(menuLayout, params);
				WindowManager.LayoutParams iconParams = createLayoutParams();
				iconParams.x = posX;
				iconParams.y = posY;
				windowManager.addView(floatLayout, iconParams);
				attached = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			listener.onIdle();
		}
	}

	public final boolean isAttached() {
		return attached;
	}

	/**
	 * Both removals share one try block, so an exception from the first skips the second. attached
	 * is cleared in every case.
	 */
	public final void removeFromWindow() {
		try {
			windowManager.removeView(floatLayout);
			windowManager.removeView(menuLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		attached = false;
	}
}
