package lib.common.app.backup;

/** Hears how a backup copy goes: the share of all bytes copied, or that it stopped. */
public interface EcuInfoList {
    void onProgress(int progress);

    void onCopyInterrupted();
}
