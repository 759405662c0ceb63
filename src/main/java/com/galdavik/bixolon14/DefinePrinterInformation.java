/*
 * Holds the printer app's shared state in one lazily created instance: the chosen printer model,
 * its paper width in inches, the SDK flavour the model needs, connection details, status strings
 * and image-printing progress. Callers get the instance through getInstance and read or write it
 * through plain accessors, so any screen sees values that another screen set. A few setters
 * translate strings into stored values: setSDKType picks "UPOS" or "normal", setPrinterModel
 * normalises the model name and sets the inch width, and setDeviceCategory and setDeviceBus map
 * text labels to integer codes. setConfigLoader then writes the model, bus code and address into
 * the config loader held by BixolonActivity, so the bus and address should be set before it is
 * called.
 */
package com.galdavik.bixolon14;

import android.content.Context;
import android.os.Handler;

import com.bixolon.android.library.BxlService;
import com.bixolon.printer.BixolonPrinter;

public class DefinePrinterInformation {

    private final String TAG = DefinePrinterInformation.class.getSimpleName();
    /**
     * Model names matched with exact, case-sensitive equals in the setters below, so callers must
     * pass them as written here, e.g. "SPP-R200II" matches but "spp-r200ii" does not.
     */
    private static final String SPP_R200 = "SPP-R200";
    private static final String SPP_R2002 = "SPP-R200II";
    private static final String SPP_R2003 = "SPP-R200III";
    private static final String SPP_R210 = "SPP-R210";
    private static final String SPP_R220 = "SPP-R220";
    private static final String BPP_100 = "BPP-100";
    private static final String SPP_R300 = "SPP-R300";
    private static final String SPP_R310 = "SPP-R310";
    private static final String SPP_R410 = "SPP-R410";
    private static final String SPP_R418 = "SPP-R418";
    private static final String SPP_100 = "SPP-100";
    private static final String SRP_150 = "SRP-150";
    private static final String SPP_R318 = "SPP-R318";
    private static final String SPP_R400 = "SPP-R400";

    private static final String SRP_330 = "SRP-330";
    private static final String SRP_330II = "SRP-330II";
    private static final String SRP_332II = "SRP-332II";
    private static final String SRP_340II = "SRP-340II";
    private static final String SRP_342II = "SRP-342II";

    private static final String SRP_350 = "SRP-350";
    private static final String SRP_352 = "SRP-352";
    private static final String SRP_350II = "SRP-350II";
    private static final String SRP_352II = "SRP-352II";
    private static final String SRP_350IIOBE = "SRP-350IIOBE";
    private static final String SRP_350III = "SRP-350III";
    private static final String SRP_352III = "SRP-352III";
    private static final String SRP_350plusII = "SRP-350plusII";
    private static final String SRP_352plusII = "SRP-352plusII";
    private static final String SRP_350plusIII = "SRP-350plusIII";
    private static final String SRP_352plusIII = "SRP-352plusIII";
    private static final String SRP_380 = "SRP-380";
    private static final String SRP_382 = "SRP-382";
    private static final String SRP_383 = "SRP-383";
    private static final String SRP_S300 = "SRP-S300";
    private static final String SRP_Q300 = "SRP-Q300";
    private static final String SRP_Q302 = "SRP-Q302";
    private static final String SRP_QE300 = "SRP-QE300";
    private static final String SRP_QE302 = "SRP-QE302";
    private static final String SRP_E300 = "SRP-E300";
    private static final String SRP_E302 = "SRP-E302";

    private static final String SRP_F310 = "SRP-F310";
    private static final String SRP_F312 = "SRP-F312";
    private static final String SRP_F310II = "SRP-F310II";
    private static final String SRP_F312II = "SRP-F312II";
    private static final String SRP_F313II = "SRP-F312II";

    private static final String SRP_275 = "SRP-275";
    private static final String SRP_275II = "SRP-275II";
    private static final String SRP_275III = "SRP-275III";


    /**
     * Empty until setSDKType runs; after any call it holds either "UPOS" or "normal".
     */
    private String mSDKType = "";
    /**
     * Empty until setPrinterModel runs, and reset to empty when that method gets a name it has no
     * branch for.
     */
    private String mPrinterModel = "";
    /**
     * Paper width in inches; starts at 2 and changes only through setPrinterModel or
     * setPrinterInch.
     */
    private int mPrinterInch = 2;

    /**
     * Stored exactly as passed to setSelectedModel, with no mapping to the constants; null until
     * first set.
     */
    private String mSelectedModel;

    /**
     * Package-private fields without initialisers start as null, 0 or false until their setters
     * run.
     */
    BixolonPrinter mBixolonPrinter;
    BxlService mBxlService;
    /**
     * Counters stored as given; nothing in this class increments them or compares them with each
     * other.
     */
    int mCntDownloadImage;
    int mCompletePrinterImageNum;
    Context mContext;
    boolean mDemoMode;
    /**
     * Bus code written by setDeviceBus (0, 3 or 4) and read by setConfigLoader when it adds the
     * config entry.
     */
    int mDeviceBus;
    /**
     * Category code written by setDeviceCategory (1, 2 or 3); it stays 0 until that method is
     * first called.
     */
    int mDeviceCategory;
    Handler mHandler;
    String[] mImageFiles;
    boolean mIsConnectionStatus;
    /**
     * The keycode array and its length are set separately, so nothing here keeps mLenKeycode equal
     * to the array's length.
     */
    int[] mKeycodeValue;
    int mLenKeycode;
    boolean mPressedPrintAllImage;
    /**
     * Status and address strings start empty rather than null, so callers can compare them without
     * a null check.
     */
    String mPowerStatus = "";
    String mPaperStatus = "";
    String mCoverOpenStatus = "";
    String mAddress = "";
    int mMsrMode = 0;

    /**
     * Shared instance created on the first getInstance call and reused after that.
     */
    private static DefinePrinterInformation mDefinePrinterInfo = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * state set anywhere through it is visible everywhere.
     */
    public static DefinePrinterInformation getInstance() {
        if (mDefinePrinterInfo == null) {
            mDefinePrinterInfo = new DefinePrinterInformation();
        }
        return mDefinePrinterInfo;
    }

    public String getSelectedModel() {
        return mSelectedModel;
    }

    public void setSelectedModel(String selectedModel) {
        this.mSelectedModel = selectedModel;
    }

    public String getSDKType() {

        return mSDKType;
    }

    /**
     * Chooses the SDK flavour for a model name by walking the equals chain; the first matching
     * branch wins. For example "SRP-350III" gives "UPOS" while "SRP-350II" gives "normal". A null
     * name throws NullPointerException on the first equals call.
     */
    public void setSDKType(String selectedModel) {

        // The argument is named selectedModel, but this method never reads or writes
        // mSelectedModel; it only sets mSDKType.
        if (selectedModel.equals(SPP_R200)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SPP_R210)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SPP_R220)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SPP_R2002)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SPP_R2003)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SPP_R300)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SPP_R310)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SPP_R410)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SPP_R418)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SPP_R318)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SPP_R400)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SPP_100)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(BPP_100)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_150)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_F310)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_F312)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_F310II)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_F310II)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_F312II)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_330)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_330II)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_332II)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_340II)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_342II)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_350)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_352)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_350II)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_352II)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_350IIOBE)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_350III)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_352III)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_350plusII)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_352plusII)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_350plusIII)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_352plusIII)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_380)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_382)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_383)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_S300)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_Q300)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_Q302)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_QE300)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_QE302)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_E300)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_E302)) {
            mSDKType = "UPOS";
        } else if (selectedModel.equals(SRP_275)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_275II)) {
            mSDKType = "normal";
        } else if (selectedModel.equals(SRP_275III)) {
            mSDKType = "UPOS";
        } else {
            mSDKType = "normal";
        }
    }

    public int getPrinterInch() {
        return mPrinterInch;
    }

    /**
     * Stores the width as given with no range check; setPrinterModel calls it with 2, 3 or 4.
     */
    public void setPrinterInch(int printInch) {
        this.mPrinterInch = printInch;
    }


    public String getPrinterModel() {
        return mPrinterModel;
    }

    /**
     * Stores the canonical constant for a recognised model and sets its width in inches from the
     * matching branch; e.g. "SPP-R410" gives model "SPP-R410" and 4 inches, "SRP-350II" gives 3.
     * Every branch except BPP-100 needs an exact match, and a null name throws
     * NullPointerException.
     */
    public void setPrinterModel(String modelName) {

        if (modelName.equals(SPP_R200)) {
            mPrinterModel = SPP_R200;
            setPrinterInch(2);
        } else if (modelName.equals(SPP_R2002)) {
            mPrinterModel = SPP_R2002;
            setPrinterInch(2);
        } else if (modelName.equals(SPP_R2003)) {
            mPrinterModel = SPP_R2003;
            setPrinterInch(2);
        } else if (modelName.equals(SPP_R300)) {
            mPrinterModel = SPP_R300;
            setPrinterInch(3);
        } else if (modelName.equals(SPP_R310)) {
            mPrinterModel = SPP_R310;
            setPrinterInch(3);
        } else if (modelName.equals(SPP_R410)) {
            mPrinterModel = SPP_R410;
            setPrinterInch(4);
        } else if (modelName.equals(SPP_R418)) {
            mPrinterModel = SPP_R418;
            setPrinterInch(4);
        } else if (modelName.equals(SPP_R318)) {
            mPrinterModel = SPP_R318;
            setPrinterInch(3);
        } else if (modelName.equals(SPP_R400)) {
            mPrinterModel = SPP_R400;
            setPrinterInch(4);
        } else if (modelName.equals(SPP_R210)) {
            mPrinterModel = SPP_R210;
            setPrinterInch(2);
        } else if (modelName.equals(SPP_R220)) {
            mPrinterModel = SPP_R220;
            setPrinterInch(2);
        } else if ((modelName.indexOf(BPP_100)) >= 0) {
            mPrinterModel = BPP_100;
            setPrinterInch(2);
        } else if (modelName.equals(SRP_F310)) {
            mPrinterModel = SRP_F310;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_F312)) {
            mPrinterModel = SRP_F312;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_F310II)) {
            mPrinterModel = SRP_F310II;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_F312II)) {
            mPrinterModel = SRP_F312II;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_F312II)) {
            mPrinterModel = SRP_F312II;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_350II)) {
            mPrinterModel = SRP_350II;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_352II)) {
            mPrinterModel = SRP_352II;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_350IIOBE)) {
            mPrinterModel = SRP_350IIOBE;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_350III)) {
            mPrinterModel = SRP_350III;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_352III)) {
            mPrinterModel = SRP_352III;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_350plusIII)) {
            mPrinterModel = SRP_350plusIII;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_352plusIII)) {
            mPrinterModel = SRP_352plusIII;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_350plusII)) {
            mPrinterModel = SRP_350plusII;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_352plusII)) {
            mPrinterModel = SRP_352plusII;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_330)) {
            mPrinterModel = SRP_330;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_330II)) {
            mPrinterModel = SRP_330II;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_332II)) {
            mPrinterModel = SRP_332II;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_340II)) {
            mPrinterModel = SRP_340II;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_342II)) {
            mPrinterModel = SRP_342II;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_275II)) {
            mPrinterModel = SRP_275II;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_275III)) {
            mPrinterModel = SRP_275III;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_380)) {
            mPrinterModel = SRP_380;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_382)) {
            mPrinterModel = SRP_382;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_383)) {
            mPrinterModel = SRP_383;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_S300)) {
            mPrinterModel = SRP_S300;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_Q300)) {
            mPrinterModel = SRP_Q300;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_Q302)) {
            mPrinterModel = SRP_Q302;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_QE300)) {
            mPrinterModel = SRP_QE300;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_QE302)) {
            mPrinterModel = SRP_QE302;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_E300)) {
            mPrinterModel = SRP_E300;
            setPrinterInch(3);
        } else if (modelName.equals(SRP_E302)) {
            mPrinterModel = SRP_E302;
            setPrinterInch(3);
        } else if (modelName.equals(SPP_100)) {
            mPrinterModel = SPP_100;
            setPrinterInch(2);
        } else if (modelName.equals(SRP_150)) {
            mPrinterModel = SRP_150;
            setPrinterInch(2);
        } else {
            mPrinterModel = "";
        }
    }

    /**
     * Rewrites the config entry for one model and saves it. The device bus and address come from
     * this instance's fields, so setDeviceBus and setAddress must run first or the entry gets bus
     * 0 and an empty address.
     */
    public void setConfigLoader(String printerModelName, int functionLevel) {
        // Loads the existing config first so that entries for other models survive the save below.
        try {
            BixolonActivity.bxlConfigLoader.openFile();
        } catch (Exception e) {
            // If loading fails for any reason, a fresh file is started instead, which drops any
            // entries that could not be read.
            e.printStackTrace();
            BixolonActivity.bxlConfigLoader.newFile();
        }
        // Removing the old entry before adding one means repeated calls for the same model replace
        // its entry instead of adding a second one.
        BixolonActivity.bxlConfigLoader.removeEntry(printerModelName);
        // The model name is passed both as the first and the third argument, and functionLevel is
        // passed through unchanged.
        BixolonActivity.bxlConfigLoader.addEntry(printerModelName, functionLevel, printerModelName, this.getDeviceBus(), this.getAddress());
        try {
            // A failed save is only printed, so the caller gets no signal that the entry was not
            // written.
            BixolonActivity.bxlConfigLoader.saveFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPowerStatus() {
        return mPowerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.mPowerStatus = powerStatus;
    }

    public String getPaperStatus() {
        return mPaperStatus;
    }

    public void setPaperStatus(String paperStatus) {
        this.mPaperStatus = paperStatus;
    }

    public String getCoverOpenStatus() {
        return mCoverOpenStatus;
    }

    public void setCoverOpenStatus(String coverOpenStatus) {
        this.mCoverOpenStatus = coverOpenStatus;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }


    public boolean getIsConnectionStatus() {
        return mIsConnectionStatus;
    }

    public void setIsConnectionStatus(boolean isConnectionStatus) {
        this.mIsConnectionStatus = isConnectionStatus;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public BixolonPrinter getBixolonPrinter() {
        return mBixolonPrinter;
    }

    public void setBixolonPrinter(BixolonPrinter bixolonPrinter) {
        this.mBixolonPrinter = bixolonPrinter;
    }

    public BxlService getBxlService() {
        return mBxlService;
    }

    public void setBxlService(BxlService mBxlService) {
        this.mBxlService = mBxlService;
    }

    public int getMsrMode() {
        return mMsrMode;
    }

    public void setMsrMode(int msrMode) {
        this.mMsrMode = msrMode;
    }

    public int[] getKeycodeValue() {
        return mKeycodeValue;
    }

    public void setKeycodeValue(int[] keycodeValue) {
        this.mKeycodeValue = keycodeValue;
    }

    public int getLenKeycode() {
        return mLenKeycode;
    }

    public void setLenKeycode(int mLenKeycode) {
        this.mLenKeycode = mLenKeycode;
    }

    public int getCntDownloadImage() {
        return mCntDownloadImage;
    }

    public void setCntDownloadImage(int cntDownloadImage) {
        this.mCntDownloadImage = cntDownloadImage;
    }

    /**
     * Must run before getImageFiles or setmImageFiles, which index this array; until then
     * mImageFiles is null and both throw NullPointerException. Each call replaces the array,
     * discarding names stored earlier.
     */
    public void defineImageFile(int countId) {
        mImageFiles = new String[countId];
    }

    /**
     * Valid indices run from 0 to the count given to defineImageFile minus 1; others throw
     * ArrayIndexOutOfBoundsException. A slot that was never set returns null.
     */
    public String getImageFiles(int countId) {
        return mImageFiles[countId];
    }

    /**
     * Writes one file name into the array made by defineImageFile; the same index bounds apply.
     */
    public void setmImageFiles(String mImageFiles, int countId) {
        this.mImageFiles[countId] = mImageFiles;
    }

    public int getCompletePrinterImageNum() {
        return mCompletePrinterImageNum;
    }

    public void setCompletePrinterImageNum(int completePrinterImageNum) {
        this.mCompletePrinterImageNum = completePrinterImageNum;
    }

    public boolean getCheckedDemoMode() {
        return mDemoMode;
    }

    public void setCheckedDemoMode(boolean demomode) {
        this.mDemoMode = demomode;
    }

    public boolean getPressedPrintAllImage() {
        return mPressedPrintAllImage;
    }

    public void setPressedPrintAllImage(boolean pressedPrintAllImage) {
        this.mPressedPrintAllImage = pressedPrintAllImage;
    }

    public int getDeviceCategory() {
        return mDeviceCategory;
    }

    /**
     * Maps a category label to a code: "MSR" gives 1, "POSPrinter" gives 2, "SmartCardRW" gives 3.
     * Matching is exact and case-sensitive, and a null label throws NullPointerException.
     */
    public void setDeviceCategory(String deviceCategory) {
        // Preset to 2 so that an unknown label, such as "Printer", ends up with the same code as
        // "POSPrinter".
        mDeviceCategory = 2;
        if (deviceCategory.equals("MSR")) {
            mDeviceCategory = 1;
        } else if (deviceCategory.equals("POSPrinter")) {
            mDeviceCategory = 2;
        } else if (deviceCategory.equals("SmartCardRW")) {
            mDeviceCategory = 3;
        }
    }

    public int getDeviceBus() {
        return mDeviceBus;
    }

    /**
     * Maps a bus label to a code: "Bluetooth" gives 0, "Wi-Fi" gives 3, "Wi-Fi Direct" gives 4.
     * Matching is exact, so "WiFi" or "wi-fi" fall through, and a null label throws
     * NullPointerException.
     */
    public void setDeviceBus(String deviceBus) {
        // Preset to 0 so that any unrecognised label gets the same code as "Bluetooth".
        this.mDeviceBus = 0;

        if (deviceBus.equals("Bluetooth")) {
            mDeviceBus = 0;
        } else if (deviceBus.equals("Wi-Fi")) {
            mDeviceBus = 3;
        } else if (deviceBus.equals("Wi-Fi Direct")) {
            mDeviceBus = 4;
        }
    }
}
