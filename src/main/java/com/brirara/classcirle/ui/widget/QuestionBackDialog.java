/*
 * Dialog with a title, a message and confirm and cancel buttons, made through a Builder that
 * extends CustomDialog.Builder. The builder keeps the message in a field and writes it into the
 * layout's message view only inside create(), so setMessage has to be called before create().
 */
package com.brirara.classcirle.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.brirara.classcirle.R;

/**
 * 作业批改页的提示对话框：标题、提示内容、确定和取消按钮
 */
public class QuestionBackDialog extends CustomDialog {

	public QuestionBackDialog(Context context) {
		super(context);
	}

	public static class Builder extends CustomDialog.Builder {
		private String message;

		public Builder(Context context) {
			super(context);
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Resolves the string resource with the builder's context and hands the text to the
		 * inherited String overload, returning this Builder so calls can be chained.
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			setPositiveButton(context.getString(positiveButtonText), listener);
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			setNegativeButton(context.getString(negativeButtonText), listener);
			return this;
		}

		@Override
		public QuestionBackDialog create() {
			QuestionBackDialog dialog = new QuestionBackDialog(context);
			((TextView) build(dialog, R.layout.dialog_question_layout).findViewById(R.id.message)).setText(message);
			return dialog;
		}
	}
}
