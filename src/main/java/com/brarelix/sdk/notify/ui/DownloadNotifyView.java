package com.brarelix.sdk.notify.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarelix.sdk.base.keys.DensityUtil;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.notify.task.TaskDispatcher;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * This is a full-screen download offer. It has a header with icon, title, type and size, and a
 * scrolling description with an image below it. A fixed row holds the install and cancel buttons.
 */
public final class DownloadNotifyView extends FtJumpView
{
  /**
   * These fields are package-visible because the click listeners and ImageLoadThread read or write
   * them directly.
   */
  Bitmap downloadedIcon;
  ImageView downloadedIconView;
  String clickStatUrl;
  String bitmapUrl;
  String url;
  String pkgName;
  int notificationId;
  String title;
  private RelativeLayout headerLayout;
  private LinearLayout buttonLayout;
  private Bitmap bottomBitmap;
  private Bitmap titleBitmap;
  private TextView titleView;
  private TextView typeView;
  private TextView sizeView;
  private TextView contentView;
  private ImageView iconView;
  private Bitmap iconBitmap;
  private String type;
  private String size;
  private String content;
  /**
   * The button row gets id 192. The header children use 111 to 113 as anchors for their
   * RelativeLayout rules.
   */
  private int headerId;

  public DownloadNotifyView(Context paramContext)
  {
    super(paramContext);
  }

  @Override
  public final void prepareView()
  {
    // Values set after the views were built reach them only here. A view that does not exist yet
    // is skipped.
    super.prepareView();
    if (this.titleView != null)
      this.titleView.setText(this.title);
    if (this.typeView != null)
      this.typeView.setText("类型：" + this.type);
    if (this.sizeView != null)
      this.sizeView.setText("大小：" + this.size);
    if (this.contentView != null)
      this.contentView.setText(this.content);
    if (this.iconView != null)
      this.iconView.setImageBitmap(this.iconBitmap);
    if (this.downloadedIconView != null)
      this.downloadedIconView.setImageBitmap(this.downloadedIcon);
  }

  @Override
  protected final void notifyShown()
  {
    super.notifyShown();
    // Code 1 is sent every time the view is shown. Install sends 2 and cancel sends 6.
    sendClickStat(1);
  }

  @Override
  protected final void notifyDismissed()
  {
    super.notifyDismissed();
    // All four bitmaps go to FtBitmap.recyle on dismissal, including iconBitmap, which the factory
    // supplied.
    FtBitmap.recyle(this.bottomBitmap);
    FtBitmap.recyle(this.titleBitmap);
    FtBitmap.recyle(this.iconBitmap);
    FtBitmap.recyle(this.downloadedIcon);
  }

  @Override
  protected final void init(Context paramContext, AttributeSet paramAttributeSet)
  {
    setBackgroundColor(-1117713);
    this.headerId = 192;
    int i = FtDevice.getScreenWidth(paramContext);
    this.bottomBitmap = FtBitmap.readBitmapFromAssets(getContext(), "ftnotify", "push_bottom.jpg");
    this.titleBitmap = FtBitmap.readBitmapFromAssets(getContext(), "ftnotify", "push_title.jpg");
    // the asset images and sizes are laid out for a 640 px wide screen
    if (640 != i)
    {
      float f = i / 640.0F;
      this.bottomBitmap = FtBitmap.scaleBitmap(this.bottomBitmap, f, true);
      this.titleBitmap = FtBitmap.scaleBitmap(this.titleBitmap, f, true);
    }
    // This forces the exact screen width after the ratio scaling. A bitmap that failed to load
    // stays null and is skipped.
    if (this.bottomBitmap != null)
      this.bottomBitmap = FtBitmap.scaleBitmapWidth(this.bottomBitmap, i, true);
    if (this.titleBitmap != null)
      this.titleBitmap = FtBitmap.scaleBitmapWidth(this.titleBitmap, i, true);
    // Sizes scale with screen pixels and round down. At 480 px, j = 18 (from 18.75), k = 15 and m
    // = 12. setTextSize reads these as sp.
    int j = i * 25 / 640;
    int k = i * 20 / 640;
    int m = i * 16 / 640;
    LinearLayout localLinearLayout1 = new LinearLayout(paramContext);
    BitmapDrawable localBitmapDrawable1 = null;
    localLinearLayout1.setBackgroundDrawable(localBitmapDrawable1);
    // Orientation 1 is vertical.
    localLinearLayout1.setOrientation(1);
    addView(localLinearLayout1, FtViewHelper.fflayout);
    this.buttonLayout = new LinearLayout(paramContext);
    this.buttonLayout.setPadding(0, m / 2, 0, m / 2);
    BitmapDrawable localBitmapDrawable2 = new BitmapDrawable(getResources(), this.bottomBitmap);
    BitmapDrawable localBitmapDrawable3 = localBitmapDrawable2;
    this.buttonLayout.setBackgroundDrawable(localBitmapDrawable3);
    // Gravity 16 centres the buttons vertically.
    this.buttonLayout.setGravity(16);
    this.buttonLayout.setId(this.headerId);
    Button localButton1 = new Button(paramContext);
    localButton1.getBackground().setColorFilter(-2563882, PorterDuff.Mode.SRC_ATOP);
    localButton1.setText("下载安装");
    localButton1.setTextSize(j);
    localButton1.setTextColor(-16777216);
    DownloadClickListener localDownloadClickListener = new DownloadClickListener(this);
    localButton1.setOnClickListener(localDownloadClickListener);
    // Both buttons have weight 1, so they split the row evenly. The outer margins are j, and the
    // inner margins of j/4 add up to a j/2 gap between the buttons.
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-2, -2, 1.0F);
    localLayoutParams1.setMargins(j, 0, j / 4, 0);
    this.buttonLayout.addView(localButton1, localLayoutParams1);
    Button localButton2 = new Button(paramContext);
    localButton2.getBackground().setColorFilter(-2563882, PorterDuff.Mode.SRC_ATOP);
    localButton2.setText("取消");
    localButton2.setTextSize(j);
    localButton2.setTextColor(-16777216);
    CancelClickListener localCancelClickListener = new CancelClickListener(this);
    localButton2.setOnClickListener(localCancelClickListener);
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-2, -2, 1.0F);
    localLayoutParams2.setMargins(j / 4, 0, j, 0);
    this.buttonLayout.addView(localButton2, localLayoutParams2);
    this.headerLayout = new RelativeLayout(paramContext);
    BitmapDrawable localBitmapDrawable4 = new BitmapDrawable(getResources(), this.titleBitmap);
    BitmapDrawable localBitmapDrawable5 = localBitmapDrawable4;
    this.headerLayout.setBackgroundDrawable(localBitmapDrawable5);
    this.headerLayout.setPadding(0, 0, 0, 5);
    // This sets vertical spacing in the header. At 480 px: (72 - 15 - 12) / 6 = 7. The title gets
    // n above and n/2 below, and the type and size lines get n/2 above and n below.
    int n = (FtDevice.getScreenWidth(paramContext) * 3 / 20 - k - m) / 6;
    this.iconView = new ImageView(paramContext);
    this.iconView.setId(111);
    this.iconView.setImageBitmap(this.iconBitmap);
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams3.setMargins(j / 2, 0, j / 2, 0);
    // Rule 9 aligns the icon to the parent's left and rule 15 centres it vertically.
    localLayoutParams3.addRule(9);
    localLayoutParams3.addRule(15);
    this.headerLayout.addView(this.iconView, localLayoutParams3);
    this.titleView = new TextView(paramContext);
    this.titleView.setId(112);
    this.titleView.setText(this.title);
    this.titleView.setTextSize(k);
    this.titleView.setTextColor(-1);
    Typeface localTypeface = Typeface.defaultFromStyle(1);
    this.titleView.setTypeface(localTypeface);
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams4.addRule(10);
    // Rule 10 pins the title to the top, and rule 1 places it right of the icon (111).
    localLayoutParams4.addRule(1, 111);
    localLayoutParams4.topMargin = n;
    localLayoutParams4.bottomMargin = n / 2;
    this.headerLayout.addView(this.titleView, localLayoutParams4);
    this.typeView = new TextView(paramContext);
    this.typeView.setId(113);
    this.typeView.setText("类型：" + this.type);
    this.typeView.setTextSize(m);
    this.typeView.setTextColor(-1);
    RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams5.bottomMargin = n;
    localLayoutParams5.topMargin = n / 2;
    // Rule 3 puts this line below the title (112).
    localLayoutParams5.addRule(3, 112);
    localLayoutParams5.addRule(1, 111);
    this.headerLayout.addView(this.typeView, localLayoutParams5);
    this.sizeView = new TextView(paramContext);
    this.sizeView.setText("大小：" + this.size);
    this.sizeView.setTextSize(m);
    this.sizeView.setTextColor(-1);
    RelativeLayout.LayoutParams localLayoutParams6 = new RelativeLayout.LayoutParams(-2, -2);
    // m << 1 is m * 2, the gap between the type and size texts.
    localLayoutParams6.leftMargin = m << 1;
    localLayoutParams6.bottomMargin = n;
    localLayoutParams6.topMargin = n / 2;
    localLayoutParams6.addRule(3, 112);
    // Size sits right of the type view (113), so it needs no id of its own.
    localLayoutParams6.addRule(1, 113);
    this.headerLayout.addView(this.sizeView, localLayoutParams6);
    ScrollView localScrollView = new ScrollView(paramContext);
    localScrollView.setVerticalFadingEdgeEnabled(true);
    LinearLayout localLinearLayout2 = new LinearLayout(paramContext);
    localLinearLayout2.setOrientation(1);
    // A ScrollView takes a single child, so the text and the image share one vertical layout.
    localScrollView.addView(localLinearLayout2);
    this.contentView = new TextView(paramContext);
    this.contentView.setText(this.content);
    this.contentView.setTextSize(k);
    this.contentView.setTextColor(-12632257);
    this.contentView.setBackgroundColor(-1);
    LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(-1, -2);
    this.contentView.setPadding(j, j, j, j);
    localLinearLayout2.addView(this.contentView, localLayoutParams7);
    this.downloadedIconView = new ImageView(paramContext);
    this.downloadedIconView.setPadding(0, j, 0, j);
    this.downloadedIconView.setBackgroundColor(-1117713);
    this.downloadedIconView.setImageBitmap(this.downloadedIcon);
    LinearLayout.LayoutParams localLayoutParams8 = new LinearLayout.LayoutParams(-1, -2);
    // Gravity 17 centres the image.
    localLayoutParams8.gravity = 17;
    localLinearLayout2.addView(this.downloadedIconView, localLayoutParams8);
    // The header and button row have weight 0 and keep their natural height. The scroll view has
    // weight 1 and takes the remaining height, so a long description scrolls while the buttons
    // stay visible.
    localLinearLayout1.addView(this.headerLayout, new LinearLayout.LayoutParams(-1, -2, 0.0F));
    localLinearLayout1.addView(localScrollView, new LinearLayout.LayoutParams(-1, -2, 1.0F));
    localLinearLayout1.addView(this.buttonLayout, new LinearLayout.LayoutParams(-1, -2, 0.0F));
    // The bitmapUrl image is fetched off the UI thread and posted back by UpdateIconRunnable.
    if (this.downloadedIcon == null)
      new ImageLoadThread(this).start();
  }

  @Override
  protected final boolean isFullScreen()
  {
    return true;
  }

  public final void setTitle(String paramString)
  {
    this.title = paramString;
  }

  public final void setType(String paramString)
  {
    this.type = paramString;
  }

  public final void setSize(String paramString)
  {
    this.size = paramString;
  }

  public final void setContent(String paramString)
  {
    this.content = paramString;
  }

  public final void setPkgName(String paramString)
  {
    this.pkgName = paramString;
  }

  public final void setUrl(String paramString)
  {
    this.url = paramString;
  }

  public final void setClickStatUrl(String paramString)
  {
    this.clickStatUrl = paramString;
  }

  public final void setBitmapUrl(String paramString)
  {
    this.bitmapUrl = paramString;
  }

  public final void setIconBitmap(Bitmap paramBitmap)
  {
    this.iconBitmap = paramBitmap;
  }

  public final void setNotificationId(int paramInt)
  {
    this.notificationId = paramInt;
  }

  /**
   * Sends a stat task for the given code to clickStatUrl, either now or stored when there is no
   * network.
   */
  final void sendClickStat(int paramInt)
  {
    Task localTask = new Task("2", this.clickStatUrl, DensityUtil.statusParam(paramInt), 0);
    TaskDispatcher.dispatch(getContext(), localTask);
  }
}
