package com.zenbefen.android.main.submit;

/**
 * Callbacks of the multipart uploads: bytes written so far, and the reply read.
 */
public class CEntity {

	public interface ProgressListener extends com.zenbefen.android.base.interfaces.ProgressListener {
	}

	public interface CompleteListener {
		void complete();
	}
}
