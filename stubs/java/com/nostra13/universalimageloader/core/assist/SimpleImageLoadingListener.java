// Stand-in for the Universal Image Loader 1.8 name of core.listener.SimpleImageLoadingListener.
package com.nostra13.universalimageloader.core.assist;

public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
		implements ImageLoadingListener {
}
