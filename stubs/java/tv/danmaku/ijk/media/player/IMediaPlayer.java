// Stands in for ijkplayer's IMediaPlayer: the listeners of the camera's player.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /** code 1: saved to path; below 0: failed. */
    interface OnTookPictureListener {
        void onTookPicture(IMediaPlayer mp, int code, String path);
    }

    /** code 0: started; 1: stopped and saved to path; below 0: failed. */
    interface OnRecordVideoListener {
        void onRecordVideo(IMediaPlayer mp, int code, String path);
    }
}
