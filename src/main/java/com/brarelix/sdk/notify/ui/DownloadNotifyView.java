/*
 * Builds a full-screen download prompt with three parts: a header with icon, title, type and size;
 * a scrolling body with text and an image; and a bottom row with install and cancel buttons. A
 * factory calls the setters and then prepareView, which copies the values into the views init
 * created. Showing the view sends click stat 1 and starts ImageLoadThread for the bitmapUrl image;
 * the button listeners send 2 or 6. Package-private fields are read directly by those listeners
 * and by the image loader, and dismissing the view hands its bitmaps to FtBitmap.recyle.
 */
package com.brarelix.sdk.notify.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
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

public final class DownloadNotifyView extends FtJumpView
{
  /**
   * Written by ImageLoadThread off the UI thread and displayed by UpdateIconRunnable; while it is
   * null, each notifyShown starts a new load.
   */
  Bitmap downloadedIcon;
  ImageView downloadedIconView;
  /**
   * Target of every sendClickStat call; the install listener also passes it on in its bundle.
   */
  String clickStatUrl;
  String bitmapUrl;
  String url;
  String pkgName;
  /**
   * Read by DownloadClickListener to cancel the notification after the install click.
   */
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
   * Set to 192 in init and given to the button row as its view id.
   */
  private int buttonLayoutId;

  public DownloadNotifyView(Context context)
  {
    super(context);
  }

  /**
   * Reapplies the setter values to the views init built, so it must come after the setters; the
   * factory calls it once before returning the view. A null type or size shows as the text null
   * after its label.
   */
  @Override
  public final void prepareView()
  {
    super.prepareView();
    // Each check skips a view that init has not created.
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
    // Sent on every show, not only the first, unlike the once-only report in BrowserNotifyView.
    sendClickStat(1);
    // The bitmapUrl image, set by now, is fetched off the UI thread and posted back by
    // UpdateIconRunnable.
    if (this.downloadedIcon == null)
      new ImageLoadThread(this).start();
  }

  @Override
  protected final void notifyDismissed()
  {
    super.notifyDismissed();
    // Hands all four bitmaps held by this view to FtBitmap.recyle on dismissal, including the
    // cached icon and the loaded image.
    FtBitmap.recyle(this.bottomBitmap);
    FtBitmap.recyle(this.titleBitmap);
    FtBitmap.recyle(this.iconBitmap);
    FtBitmap.recyle(this.downloadedIcon);
  }

  @Override
  protected final void init(Context context, AttributeSet attrs)
  {
    // Same color as the downloaded image's background, so the image area blends with the view.
    setBackgroundColor(-1117713);
    this.buttonLayoutId = 192;
    // Width in pixels from FtDevice; the bitmaps, text sizes, margins and header spacing below all
    // derive from it.
    int screenWidth = FtDevice.getScreenWidth(context);
    this.bottomBitmap = FtBitmap.readBitmapFromAssets(getContext(), "ftnotify", "push_bottom.jpg");
    this.titleBitmap = FtBitmap.readBitmapFromAssets(getContext(), "ftnotify", "push_title.jpg");
    // the asset images and sizes are laid out for a 640 px wide screen
    if (640 != screenWidth)
    {
      // At 480 px the scale is 0.75, so a 640 px wide asset becomes 480 px wide.
      float scale = screenWidth / 640.0F;
      this.bottomBitmap = FtBitmap.scaleBitmap(this.bottomBitmap, scale, true);
      this.titleBitmap = FtBitmap.scaleBitmap(this.titleBitmap, scale, true);
    }
    // The second pass scales each bitmap to the screen width itself; a null bitmap, as from a
    // missing asset, is skipped here.
    if (this.bottomBitmap != null)
      this.bottomBitmap = FtBitmap.scaleBitmapWidth(this.bottomBitmap, screenWidth, true);
    if (this.titleBitmap != null)
      this.titleBitmap = FtBitmap.scaleBitmapWidth(this.titleBitmap, screenWidth, true);
    // Sizes scale with screen pixels and round down. At 480 px, largeSize = 18 (from 18.75),
    // mediumSize = 15 and smallSize = 12. setTextSize reads these as sp.
    int largeSize = screenWidth * 25 / 640;
    int mediumSize = screenWidth * 20 / 640;
    int smallSize = screenWidth * 16 / 640;
    LinearLayout mainLayout = new LinearLayout(context);
    mainLayout.setBackgroundDrawable(null);
    mainLayout.setOrientation(LinearLayout.VERTICAL);
    addView(mainLayout, FtViewHelper.fflayout);
    this.buttonLayout = new LinearLayout(context);
    // Padding of smallSize/2, 6 px at a 480 px width, above and below the buttons over the bottom
    // image.
    this.buttonLayout.setPadding(0, smallSize / 2, 0, smallSize / 2);
    this.buttonLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), this.bottomBitmap));
    this.buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
    this.buttonLayout.setId(this.buttonLayoutId);
    Button installButton = new Button(context);
    // Tints the default button background; both buttons use the same filter.
    installButton.getBackground().setColorFilter(-2563882, PorterDuff.Mode.SRC_ATOP);
    installButton.setText("下载安装");
    installButton.setTextSize(largeSize);
    installButton.setTextColor(Color.BLACK);
    // The listener reads this view's package-private fields when clicked, so the setters must have
    // run by then.
    installButton.setOnClickListener(new DownloadClickListener(this));
    // Both buttons have weight 1, so they split the row evenly. The outer margins are largeSize,
    // and the inner margins of largeSize/4 add up to a largeSize/2 gap between the buttons.
    LinearLayout.LayoutParams installParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
    installParams.setMargins(largeSize, 0, largeSize / 4, 0);
    this.buttonLayout.addView(installButton, installParams);
    Button cancelButton = new Button(context);
    cancelButton.getBackground().setColorFilter(-2563882, PorterDuff.Mode.SRC_ATOP);
    cancelButton.setText("取消");
    cancelButton.setTextSize(largeSize);
    cancelButton.setTextColor(Color.BLACK);
    cancelButton.setOnClickListener(new CancelClickListener(this));
    LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
    cancelParams.setMargins(largeSize / 4, 0, largeSize, 0);
    this.buttonLayout.addView(cancelButton, cancelParams);
    this.headerLayout = new RelativeLayout(context);
    this.headerLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), this.titleBitmap));
    this.headerLayout.setPadding(0, 0, 0, 5);
    // This sets vertical spacing in the header. At 480 px: (72 - 15 - 12) / 6 = 7. The title gets
    // spacing above and spacing/2 below, and the type and size lines get spacing/2 above and
    // spacing below.
    int spacing = (FtDevice.getScreenWidth(context) * 3 / 20 - mediumSize - smallSize) / 6;
    // Ids 111, 112 and 113 tie the header views together through RelativeLayout rules: the icon
    // sits at the left and is centered vertically, the title and type sit right of it, and the
    // size sits right of the type.
    this.iconView = new ImageView(context);
    this.iconView.setId(111);
    // Null if the setter has not run yet; prepareView sets the bitmap later.
    this.iconView.setImageBitmap(this.iconBitmap);
    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // Half of largeSize on each side of the icon, 9 px at a 480 px width.
    iconParams.setMargins(largeSize / 2, 0, largeSize / 2, 0);
    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
    this.headerLayout.addView(this.iconView, iconParams);
    this.titleView = new TextView(context);
    this.titleView.setId(112);
    this.titleView.setText(this.title);
    this.titleView.setTextSize(mediumSize);
    this.titleView.setTextColor(Color.WHITE);
    this.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    // The title is pinned to the top, right of the icon (111).
    titleParams.addRule(RelativeLayout.RIGHT_OF, 111);
    titleParams.topMargin = spacing;
    titleParams.bottomMargin = spacing / 2;
    this.headerLayout.addView(this.titleView, titleParams);
    this.typeView = new TextView(context);
    this.typeView.setId(113);
    this.typeView.setText("类型：" + this.type);
    this.typeView.setTextSize(smallSize);
    this.typeView.setTextColor(Color.WHITE);
    RelativeLayout.LayoutParams typeParams = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    typeParams.bottomMargin = spacing;
    typeParams.topMargin = spacing / 2;
    // This line goes below the title (112).
    typeParams.addRule(RelativeLayout.BELOW, 112);
    typeParams.addRule(RelativeLayout.RIGHT_OF, 111);
    this.headerLayout.addView(this.typeView, typeParams);
    this.sizeView = new TextView(context);
    this.sizeView.setText("大小：" + this.size);
    this.sizeView.setTextSize(smallSize);
    this.sizeView.setTextColor(Color.WHITE);
    RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // smallSize << 1 is smallSize * 2, the gap between the type and size texts.
    sizeParams.leftMargin = smallSize << 1;
    sizeParams.bottomMargin = spacing;
    sizeParams.topMargin = spacing / 2;
    sizeParams.addRule(RelativeLayout.BELOW, 112);
    sizeParams.addRule(RelativeLayout.RIGHT_OF, 113);
    this.headerLayout.addView(this.sizeView, sizeParams);
    ScrollView scrollView = new ScrollView(context);
    scrollView.setVerticalFadingEdgeEnabled(true);
    // Stacks the content text above the downloaded image inside the single child a ScrollView
    // allows.
    LinearLayout scrollContent = new LinearLayout(context);
    scrollContent.setOrientation(LinearLayout.VERTICAL);
    scrollView.addView(scrollContent);
    this.contentView = new TextView(context);
    this.contentView.setText(this.content);
    this.contentView.setTextSize(mediumSize);
    this.contentView.setTextColor(-12632257);
    this.contentView.setBackgroundColor(Color.WHITE);
    LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    this.contentView.setPadding(largeSize, largeSize, largeSize, largeSize);
    scrollContent.addView(this.contentView, contentParams);
    this.downloadedIconView = new ImageView(context);
    // Padding of largeSize, 18 px at a 480 px width, above and below the image.
    this.downloadedIconView.setPadding(0, largeSize, 0, largeSize);
    this.downloadedIconView.setBackgroundColor(-1117713);
    // UpdateIconRunnable later puts the image loaded in notifyShown into this view.
    this.downloadedIconView.setImageBitmap(this.downloadedIcon);
    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    imageParams.gravity = Gravity.CENTER;
    scrollContent.addView(this.downloadedIconView, imageParams);
    mainLayout.addView(this.headerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT, 0.0F));
    // Weight 1 gives the scroll view all the height left after the header and the button row,
    // which have weight 0, so the buttons stay at the bottom even with long text.
    mainLayout.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT, 1.0F));
    mainLayout.addView(this.buttonLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT, 0.0F));
  }

  @Override
  protected final boolean isFullScreen()
  {
    return true;
  }

  public final void setTitle(String title)
  {
    this.title = title;
  }

  public final void setType(String type)
  {
    this.type = type;
  }

  public final void setSize(String size)
  {
    this.size = size;
  }

  public final void setContent(String content)
  {
    this.content = content;
  }

  public final void setPkgName(String pkgName)
  {
    this.pkgName = pkgName;
  }

  public final void setUrl(String url)
  {
    this.url = url;
  }

  public final void setClickStatUrl(String clickStatUrl)
  {
    this.clickStatUrl = clickStatUrl;
  }

  /**
   * The image at this URL is not fetched here; ImageLoadThread loads it when the view is shown.
   */
  public final void setBitmapUrl(String bitmapUrl)
  {
    this.bitmapUrl = bitmapUrl;
  }

  /**
   * Expected to be loaded already; DownloadViewFactory gets it from AdImageCache on the calling
   * thread.
   */
  public final void setIconBitmap(Bitmap iconBitmap)
  {
    this.iconBitmap = iconBitmap;
  }

  public final void setNotificationId(int notificationId)
  {
    this.notificationId = notificationId;
  }

  /**
   * Builds a type "2" Task to clickStatUrl with DensityUtil.statusParam(status). TaskDispatcher
   * sends it on a new thread when a network is available and otherwise stores it. The statuses
   * used are 1 on show, 2 on install and 6 on cancel.
   */
  final void sendClickStat(int status)
  {
    Task task = new Task("2", this.clickStatUrl, DensityUtil.statusParam(status), 0);
    TaskDispatcher.dispatch(getContext(), task);
  }
}
