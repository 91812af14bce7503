/*
 * Builds a full-screen dimmed panel that centers a fixed-size box holding a card with scrolling
 * text and a button row, plus a title badge overlapping the card's top edge. showContent,
 * showError and showLoading each replace the text in the content area. showContent also shows or
 * hides the detail button, swaps the confirm button's pressed background and records one of two
 * stat events. The confirm and detail listeners are given this view, and the static getter hands
 * them the PlanningClickListener set through the setter.
 */
package com.garvotor.outsdk.support.planning.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.CommonUtils;
import com.qihoo.obfuscate.ConfirmClickListener;
import com.qihoo.obfuscate.DetailClickListener;
import com.qihoo.obfuscate.PlanningClickListener;
import com.qihoo.obfuscate.ResourceHelper;
import com.qihoo.stat.QHStatDo;

public class PlanningView extends LinearLayout
{
    private TextView contentView;
    private RelativeLayout container;
    private Context context;
    private Button detailButton;
    private ResourceHelper styler;
    private TextView titleView;
    private Button confirmButton;
    /**
     * Null until setOnPlanningClickListener is called; read only through the static getter.
     */
    private PlanningClickListener planningClickListener;

    public PlanningView(Context context)
    {
        super(context);
        this.context = context;
        styler = ResourceHelper.getInstance(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        // This color fills the whole screen around the centered box.
        setBackgroundColor(-1610612736);
        setGravity(Gravity.CENTER);
        container = new RelativeLayout(this.context);
        // The box is a fixed 280 by 260 dp; the outer layout's CENTER gravity places it in the
        // middle of the screen.
        container.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dipToPx(this.context, 280.0F), CommonUtils.dipToPx(this.context, 260.0F)));
        addView(container);
        LinearLayout card = new LinearLayout(this.context);
        ResourceHelper.setBackground(card, -2013265731);
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The card starts 25 dp below the box top while the 50 dp badge is aligned to the box top,
        // so the badge covers the card's top 25 dp.
        cardParams.setMargins(0, CommonUtils.dipToPx(this.context, 25.0F), 0, 0);
        card.setLayoutParams(cardParams);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(CommonUtils.dipToPx(this.context, 15.0F), 0, CommonUtils.dipToPx(this.context, 15.0F), CommonUtils.dipToPx(this.context, 10.0F));
        container.addView(card);
        contentView = new TextView(this.context);
        contentView.setTextColor(Color.BLACK);
        contentView.setSingleLine(false);
        // The scrolling movement method lets long text scroll inside the fixed-height text area.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.scaleTextSize(this.context, 14.0F));
        // The 30 dp top padding keeps the first line of text 5 dp below the badge's 25 dp overlap.
        contentView.setPadding(0, CommonUtils.dipToPx(this.context, 30.0F), 0, CommonUtils.dipToPx(this.context, 5.0F));
        // Height 0 with weight 1 gives the text all card height left after the button row.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F);
        contentView.setClickable(false);
        card.addView(contentView, contentParams);
        LinearLayout buttonRow = new LinearLayout(this.context);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        card.addView(buttonRow, buttonRowParams);
        confirmButton = new Button(this.context);
        confirmButton.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dipToPx(this.context, 110.0F), CommonUtils.dipToPx(this.context, 35.0F)));
        confirmButton.setText("\u77e5\u9053\u4e86");
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.scaleTextSize(this.context, 14.7F));
        confirmButton.setTextColor(Color.WHITE);
        ResourceHelper.setPressedBackground(confirmButton, -2080374744, -2080374743, 0);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        buttonRow.addView(confirmButton);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(CommonUtils.dipToPx(this.context, 110.0F), CommonUtils.dipToPx(this.context, 35.0F));
        detailButton = new Button(this.context);
        detailParams.leftMargin = CommonUtils.dipToPx(this.context, 20.0F);
        detailButton.setLayoutParams(detailParams);
        detailButton.setText("\u67e5\u770b\u8be6\u60c5");
        detailButton.setGravity(Gravity.CENTER);
        detailButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.scaleTextSize(this.context, 14.7F));
        detailButton.setTextColor(Color.WHITE);
        ResourceHelper.setPressedBackground(detailButton, -2080374744, -2080374743, 0);
        // The detail button stays hidden until content with a detail link is shown
        detailButton.setVisibility(View.GONE);
        detailButton.setOnClickListener(new DetailClickListener(this));
        buttonRow.addView(detailButton);
        LinearLayout titleBadge = new LinearLayout(this.context);
        ResourceHelper.setBackground(titleBadge, -2080374752);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(CommonUtils.dipToPx(this.context, 200.0F), CommonUtils.dipToPx(this.context, 50.0F));
        badgeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleBadge.setLayoutParams(badgeParams);
        titleBadge.setGravity(Gravity.CENTER);
        titleView = new TextView(this.context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.scaleTextSize(this.context, 16.0F));
        titleView.setTextColor(-1630);
        titleView.setSingleLine();
        titleView.setIncludeFontPadding(false);
        // The width comes from measuring a fixed sample string rather than the shown title, and
        // the view stays single-line at that width.
        titleView.setLayoutParams(new LinearLayout.LayoutParams((int) titleView.getPaint()
                .measureText("\u4e94\u4e00\u5145\u503c\u9001\u8c6a\u793c"), LayoutParams.WRAP_CONTENT));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("\u6700\u65b0\u6e38\u620f\u6d3b\u52a8");
        titleBadge.addView(titleView);
        // Added after the card, so the RelativeLayout draws the badge over the card.
        container.addView(titleBadge);
    }

    public final void showContent(String title, String content, String detailUrl)
    {
        // content must not be null, since startsWith is called on it; the check is case-sensitive,
        // so only text starting with exactly "<html>" is parsed as HTML.
        if(content.startsWith("<html>")) {
            contentView.setText(Html.fromHtml(content));
        } else {
            contentView.setText(content);
        }
        // Loaded content is no longer the retry text that showError made clickable
        contentView.setClickable(false);
        titleView.setText(title);
        // A null or empty detailUrl hides the detail button; otherwise it is shown and the confirm
        // button switches to a second pair of pressed backgrounds.
        if(!TextUtils.isEmpty(detailUrl)) {
            detailButton.setVisibility(View.VISIBLE);
            ResourceHelper.setPressedBackground(confirmButton, -2080374732, -2080374731, 0);
            // The event name records which of the two layouts was shown, one per branch.
            QHStatDo.event("360PaySdk_huodong_style2", null);
        } else {
            detailButton.setVisibility(View.GONE);
            ResourceHelper.setPressedBackground(confirmButton, -2080374744, -2080374743, 0);
            QHStatDo.event("360PaySdk_huodong_style1", null);
        }
        // postInvalidate asks for a redraw through the view's message queue instead of calling
        // invalidate directly.
        postInvalidate();
    }

    public final void showError(View.OnClickListener onclicklistener)
    {
        // Each call replaces the content text and the click listener, so the most recent listener
        // is the one a tap runs.
        if(contentView != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder("\u4eb2\uff5e\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a!\u91cd\u8bd5");
            ForegroundColorSpan messageSpan = new ForegroundColorSpan(-100318);
            // The spans cover characters 0-9 and 9-11 of the 11-character message, so the last two
            // characters get the second color. Changing the text means moving these indices.
            sb.setSpan(messageSpan, 0, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan retrySpan = new ForegroundColorSpan(-16752385);
            sb.setSpan(retrySpan, 9, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            contentView.setText(sb);
            // The content text is clickable only in the error state, so tapping it runs the given
            // listener; showContent clears it again.
            contentView.setClickable(true);
            contentView.setOnClickListener(onclicklistener);
        }
        postInvalidate();
    }

    /**
     * Only the text changes; the clickable flag and listener left by showError stay as they are
     * until showContent runs.
     */
    public final void showLoading()
    {
        contentView.setText("\u8bf7\u7a0d\u7b49...");
        postInvalidate();
    }

    public void setOnPlanningClickListener(PlanningClickListener planningclicklistener)
    {
        planningClickListener = planningclicklistener;
    }

    /**
     * Lets the click listeners built with this view reach the registered listener; it returns null
     * if none was set.
     */
    public static PlanningClickListener getPlanningClickListener(PlanningView planningview)
    {
        return planningview.planningClickListener;
    }
}
