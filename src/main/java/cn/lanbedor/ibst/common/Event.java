/*
 * Plain event objects that each carry one value (a message, a free-type number or a view) or
 * nothing, as with the login and logout signals. Senders create them and receivers read them
 * through getters; none has behaviour of its own.
 */
package cn.lanbedor.ibst.common;

import android.view.View;

public class Event {

	public static class MessageEvent {

		/**
		 * The message is public and final, so getMessage and direct reads always agree after
		 * construction.
		 */
		public final String message;

		public MessageEvent(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

    public static class FreeTypeEvent {
        public final int freeType;

        public FreeTypeEvent(int freeType) {
            this.freeType = freeType;

        }

        public int getFreeType() {
            return freeType;
        }
    }

	public static class LoginEvent {

	}



	public static class LoginExitEvent {

	}

	public static class FocusLeftEvent {
		/**
		 * Unlike the message and free-type fields, the focus events keep their view in a
		 * package-private, non-final field, so code in this package can replace it after
		 * construction.
		 */
		View view;

		public FocusLeftEvent(View view) {
			this.view = view;
		}

		public View getView() {
			return view;
		}
	}

	public static class FocusRightEvent {
		View view;

		public FocusRightEvent(View view) {
			this.view = view;
		}

		public View getView() {
			return view;
		}
	}

	public static class FocusUpEvent {
		View view;

		public FocusUpEvent(View view) {
			this.view = view;
		}

		public View getView() {
			return view;
		}
	}

	public static class FocusDownEvent {
		View view;

		public FocusDownEvent(View view) {
			this.view = view;
		}

		public View getView() {
			return view;
		}
	}

}
