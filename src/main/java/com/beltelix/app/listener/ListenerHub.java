package com.beltelix.app.listener;

import com.beltelix.app.ShowBigPicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes app-wide events to the screens that listen: a published post, a like given or not on the
 * big picture screen.
 */
public class ListenerHub {

	private static final List<PublishImagesListener> sPublishListeners = new ArrayList<PublishImagesListener>();
	private static final List<ShowBigPicActivity.PraiseClickListener> sPraiseListeners = new ArrayList<ShowBigPicActivity.PraiseClickListener>();

	public static void addListener(PublishImagesListener listener) {
		addPublishListener(listener);
	}

	public static void addPublishListener(PublishImagesListener listener) {
		if (!sPublishListeners.contains(listener)) {
			sPublishListeners.add(listener);
		}
	}

	public static void removePublishListener(PublishImagesListener listener) {
		sPublishListeners.remove(listener);
	}

	public static void notifyPublishChange() {
		for (PublishImagesListener listener : new ArrayList<PublishImagesListener>(sPublishListeners)) {
			listener.onPublishImagesDone();
		}
	}

	public static void addPraiseListener(ShowBigPicActivity.PraiseClickListener listener) {
		if (!sPraiseListeners.contains(listener)) {
			sPraiseListeners.add(listener);
		}
	}

	public static void removePraiseListener(ShowBigPicActivity.PraiseClickListener listener) {
		sPraiseListeners.remove(listener);
	}

	public static void notifyPraiseChange(int feedId, boolean change) {
		for (ShowBigPicActivity.PraiseClickListener listener : new ArrayList<ShowBigPicActivity.PraiseClickListener>(sPraiseListeners)) {
			listener.onPraiseChange(feedId, change);
		}
	}
}
