package com.brirara.classcirle.pulltorefresh;

public interface ILoadingLayout {

	int getContentSize();

	State getState();

	void onPull(float scaleOfLayout);

	void setState(State state);

	enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, 
		/**
		 * Deprecated, but removing it would shift the ordinal of NO_MORE_DATA.
		 */
		@Deprecated
		LOADING,
		NO_MORE_DATA
	}
}
