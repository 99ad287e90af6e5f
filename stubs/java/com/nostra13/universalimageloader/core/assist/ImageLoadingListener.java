// Stand-in for the Universal Image Loader 1.8 name of core.listener.ImageLoadingListener.
package com.nostra13.universalimageloader.core.assist;

public interface ImageLoadingListener extends com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
}
