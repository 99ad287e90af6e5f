/*
 * Holds the Block type describing a finished upload piece; ResumableIO builds one for a whole-file
 * upload with index 0, length 0 and the server response as context.
 */
package com.zenbefen.xxqiniusdklibrary.resumableio;

/**
 * 分块上传
 */
public class SliceUploadTask {

    /** 已传完的一块：序号、服务器给的上下文、长度、上传地址 */
    public static class Block {
        /**
         * All fields are final, so a Block never changes after construction.
         */
        private final int idx;
        private final String ctx;
        private final long length;
        private final String host;

        public Block(int idx, String ctx, long length, String host) {
            this.idx = idx;
            this.ctx = ctx;
            this.length = length;
            this.host = host;
        }

        public int getIdx() {
            return idx;
        }

        public String getCtx() {
            return ctx;
        }

        public long getLength() {
            return length;
        }

        public String getHost() {
            return host;
        }
    }
}
