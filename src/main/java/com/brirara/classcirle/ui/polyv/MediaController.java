package com.brirara.classcirle.ui.polyv;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirara.classcirle.R;

import java.util.Locale;

/**
 * 视频播放控制条（ijkmedia_controller）：顶部返回、标题、做作业、提问，底部播放/暂停、进度、时间和"已学完"。
 * tag 0（试听、从答疑打开）只能观看：不显示做作业、提问和"已学完"；tag 1（课堂里的视频）显示它们，
 * taskAndQuestion 为 2（这节课没有作业）时不显示做作业。
 */
public class MediaController extends android.widget.MediaController {
	private static final int sDefaultTimeout = 3000;
	private MediaPlayerControl mPlayer;
	private View mRoot;
	private TextView mTitle;
	private ImageButton mPauseButton;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private ImageView mAlready;
	private boolean mDragging;
	private Handler mHandler = new Handler();

	private OnHomeworkClickListener mOnHomeworkClickListener;
	private OnHelpClickListener mOnHelpClickListener;
	private OnAlreadyClickListener mOnAlreadyClickListener;
	private OnBackClickListener mOnBackClickListener;

	public MediaController(Context context, boolean useFastForward, int tag, int taskAndQuestion) {
		super(context, useFastForward);
		mRoot = LayoutInflater.from(context).inflate(R.layout.ijkmedia_controller, null);
		mTitle = (TextView) mRoot.findViewById(R.id.tv_title);
		ImageView back = (ImageView) mRoot.findViewById(R.id.back);
		LinearLayout llHelp = (LinearLayout) mRoot.findViewById(R.id.ll_help);
		ImageButton homework = (ImageButton) mRoot.findViewById(R.id.ib_dohomework);
		ImageButton help = (ImageButton) mRoot.findViewById(R.id.ib_help);
		mAlready = (ImageView) mRoot.findViewById(R.id.iv_already_study);
		mPauseButton = (ImageButton) mRoot.findViewById(R.id.mediacontroller_play_pause);
		mProgress = (SeekBar) mRoot.findViewById(R.id.mediacontroller_seekbar);
		mCurrentTime = (TextView) mRoot.findViewById(R.id.mediacontroller_time_current);
		mEndTime = (TextView) mRoot.findViewById(R.id.mediacontroller_time_total);
		mProgress.setMax(1000);

		if (tag == 0) {
			llHelp.setVisibility(View.GONE);
			mAlready.setVisibility(View.GONE);
		} else if (taskAndQuestion == 2) {
			homework.setVisibility(View.GONE);
		}

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnBackClickListener != null) {
					mOnBackClickListener.onBackClick();
				}
			}
		});
		homework.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnHomeworkClickListener != null) {
					mOnHomeworkClickListener.onHomeworkClick();
				}
			}
		});
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnHelpClickListener != null) {
					mOnHelpClickListener.onHelpClick();
				}
			}
		});
		mAlready.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnAlreadyClickListener != null) {
					mOnAlreadyClickListener.onAlreadyClick();
				}
			}
		});
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
				updatePausePlay();
				show(sDefaultTimeout);
			}
		});
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				show(3600000);
				mDragging = true;
				mHandler.removeCallbacks(mShowProgress);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (!fromUser) {
					return;
				}
				long newposition = (long) mPlayer.getDuration() * progress / 1000L;
				mPlayer.seekTo((int) newposition);
				mCurrentTime.setText(stringForTime((int) newposition));
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				setProgress();
				updatePausePlay();
				show(sDefaultTimeout);
			}
		});
	}

	/**
	 * The player's own controller view is replaced by ijkmedia_controller.
	 */
	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		removeAllViews();
		addView(mRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		super.setMediaPlayer(player);
		mPlayer = player;
		updatePausePlay();
	}

	@Override
	public void show(int timeout) {
		super.show(timeout);
		setProgress();
		updatePausePlay();
		mHandler.removeCallbacks(mShowProgress);
		mHandler.post(mShowProgress);
	}

	@Override
	public void hide() {
		super.hide();
		mHandler.removeCallbacks(mShowProgress);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * 把"已学完"按钮换成已完成的样式
	 */
	public void setChanage() {
		mAlready.setImageResource(R.drawable.learn_pressed);
	}

	private Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			int pos = setProgress();
			if (!mDragging && isShowing() && mPlayer.isPlaying()) {
				mHandler.postDelayed(mShowProgress, 1000 - (pos % 1000));
			}
		}
	};

	private int setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (duration > 0) {
			mProgress.setProgress((int) (1000L * position / duration));
		}
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		mEndTime.setText(stringForTime(duration));
		mCurrentTime.setText(stringForTime(position));
		return position;
	}

	private void updatePausePlay() {
		if (mPlayer == null) {
			return;
		}
		mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.media_pause : R.drawable.media_play);
	}

	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
	}

	public void setOnHomeworkClickListener(OnHomeworkClickListener l) {
		mOnHomeworkClickListener = l;
	}

	public void setOnHelpClickListener(OnHelpClickListener l) {
		mOnHelpClickListener = l;
	}

	public void setOnAlreadyClickListener(OnAlreadyClickListener l) {
		mOnAlreadyClickListener = l;
	}

	public void setOnBackClickListener(OnBackClickListener l) {
		mOnBackClickListener = l;
	}

	/** 做作业 */
	public interface OnHomeworkClickListener {
		void onHomeworkClick();
	}

	/** 提问 */
	public interface OnHelpClickListener {
		void onHelpClick();
	}

	/** 已学完 */
	public interface OnAlreadyClickListener {
		void onAlreadyClick();
	}

	/** 返回 */
	public interface OnBackClickListener {
		void onBackClick();
	}
}
