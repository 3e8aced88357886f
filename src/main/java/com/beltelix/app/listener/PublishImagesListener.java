package com.beltelix.app.listener;

/**
 * Told when a photo post has been published, so that lists can reload.
 */
public interface PublishImagesListener {

	void onPublishImagesDone();
}
