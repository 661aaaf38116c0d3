/*
 * Feeds lyric lines from an LrcInfo into a list view, one row per line, and highlights the row at
 * selectedIndex with its own color, text size and a short scale-and-fade animation. Rows appear
 * only when LrcInfo has both a time list and a lyric list of equal length. Callers move the
 * highlight with setSelectedIndex, which redraws visible rows; setColor, setTextSize and
 * setShowSelectedAnim only store values until the next redraw, while setInfo sets all three and
 * redraws.
 */
package com.sollevo.en.zfyybd.utils.lrc;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollevo.en.zfyybd.R;

public class LrcAdapter extends BaseAdapter {

    private LrcInfo lrcInfo;

    private Context context;

    /**
     * Starts at 0, so the first lyric line is highlighted before any position is set.
     */
    private int selectedIndex = 0;

    //选择的字体颜色、默认的字体颜色，选择字体大小、默认字体大小
    private int selectedColor = Config.LRC_SELECTED_COLOR;
    private int defColor = Config.LRC_DEF_COLOR;
    private int selectSize = Config.LRC_SELECTED_TEXT_SIZE;
    private int defSize = Config.LRC_DEF_TEXT_SIZE;
    private boolean showSelectedAnim = true;

    public LrcAdapter(Context context) {
        this.context = context;
    }

    public LrcAdapter(Context context, LrcInfo info) {
        this.context = context;
        this.lrcInfo = info;
    }

    public void setLrcInfo(LrcInfo lrcInfo) {
        this.lrcInfo = lrcInfo;
        this.notifyDataSetChanged();
    }

    public void setColor(int selectedColor, int defColor) {
        this.selectedColor = selectedColor;
        this.defColor = defColor;
    }

    public void setTextSize(int selectSize, int defSize) {
        this.selectSize = selectSize;
        this.defSize = defSize;
    }

    public void setShowSelectedAnim(boolean showAnim) {
        this.showSelectedAnim = showAnim;
    }

    public void setInfo(int selectedColor, int defColor, int selectSize, int defSize, boolean showSelectAnim) {
        setColor(selectedColor, defColor);
        setTextSize(selectSize, defSize);
        setShowSelectedAnim(showSelectAnim);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts only when both lists exist and match in size: 12 times and 12 lines give 12 rows,
        // but 12 times and 11 lines give 0.
        if (null != lrcInfo && lrcInfo.getTimeList() != null
                && lrcInfo.getLrcList() != null && lrcInfo.getTimeList().size() == lrcInfo.getLrcList().size()) {
            return lrcInfo.getLrcList().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (null != lrcInfo && lrcInfo.getTimeList() != null
                && lrcInfo.getLrcList() != null && lrcInfo.getTimeList().size() == lrcInfo.getLrcList().size()) {
            return lrcInfo.getLrcList().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class LrcItemHolder {
        public TextView lrc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View lrcItem = null;
        if (null != lrcInfo && lrcInfo.getTimeList() != null
                && lrcInfo.getLrcList() != null && lrcInfo.getTimeList().size() == lrcInfo.getLrcList().size()) {
            LrcItemHolder holder;
            if (convertView == null) {
                //仅在没有可复用的 convertView 时才 inflate
                holder = new LrcItemHolder();
                lrcItem = LayoutInflater.from(context).inflate(R.layout.lrc_item, null);
                holder.lrc = (TextView) lrcItem.findViewById(R.id.lrc);
                lrcItem.setTag(holder);
            } else {
                holder = (LrcItemHolder) convertView.getTag();
                lrcItem = convertView;
            }
            // A recycled row keeps the styling of the line it showed before, so both branches
            // below set color and size on every bind.
            holder.lrc.setText(lrcInfo.getLrcList().get(position));

            if (position == selectedIndex) {
                holder.lrc.setTextColor(selectedColor);
                // TextView.setTextSize(float) takes sp, so the defaults are 15 sp for the selected
                // row and 14 sp for the others.
                holder.lrc.setTextSize(selectSize);
                if (showSelectedAnim) {
                    showSelectedAnim(holder.lrc, true);
                }
            } else {
                holder.lrc.setTextColor(defColor);
                holder.lrc.setTextSize(defSize);
                if (showSelectedAnim) {
                    // For unselected rows the animation runs with zero duration, which snaps scale
                    // and alpha back to 1.0 and clears the 1.04 scale a recycled row may still
                    // carry from being selected.
                    showSelectedAnim(holder.lrc, false);
                }
            }
        }
        return lrcItem;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // notifyDataSetChanged makes the list call getView again for visible rows, so the selected
        // row's animation restarts on each call.
        notifyDataSetChanged();
    }

    /**
     * With showAnim true, scales from 1.0 to 1.04 and fades alpha from 0.4 to 1.0 together,
     * linearly over Config.ANIM_DURATION (500 ms); with it false, every property ends at 1.0 at
     * once.
     */
    private void showSelectedAnim(View view, boolean showAnim) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, showAnim ? 1.04f : 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, showAnim ? 1.04f : 1.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.4f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.setDuration(showAnim ? Config.ANIM_DURATION : 0);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }
}
