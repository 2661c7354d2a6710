/*
 * An input connection for AmazingEditText that sends typed text, the delete key and the enter key
 * through that view's own methods rather than leaving all editing to the base Editable handling.
 */
package com.telrolor.view;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

public class InputView extends BaseInputConnection {
	private AmazingEditText mCellEdit;

	public InputView(AmazingEditText targetView, boolean fullEditor) {
		super(targetView, fullEditor);
		mCellEdit = targetView;
	}

	public InputView(AmazingEditText editView) {
		super(editView, false);
		mCellEdit = editView;
	}

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		// Returns true without calling the base method, so committed text reaches the view only
		// through setText.
		mCellEdit.setText(text.toString());
		return true;
	}

	@Override
	public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		return super.deleteSurroundingText(beforeLength, afterLength);
	}

	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		// Only key-down events act here; every event is still passed to the base class afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_DEL)
			mCellEdit.deleteText();
		else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			mCellEdit.setText("\n");
		}
		return super.sendKeyEvent(event);
	}
}
