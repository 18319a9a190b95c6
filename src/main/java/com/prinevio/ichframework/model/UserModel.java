/*
 * A serializable holder for one signed-in user's state: profile and contact details, session
 * credentials, account and branding links, feature and disclaimer flags, enabled modules, recent
 * heart and oxygen readings, and a primary care provider. Gson fills it from JSON, with
 * @SerializedName mapping a few JSON keys onto fields whose names differ. Most members are plain
 * accessors with no coupling between them. The only derived results are module lookup by key,
 * which the gamification check reuses, and the provider name and image lookups, which turn a
 * missing provider or a null provider value into an empty string.
 */
package com.prinevio.ichframework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * No constructor is declared, so the implicit no-argument constructor runs the field initializers
 * below. That holds for instances made with new and for instances Gson builds, but transient
 * fields are not restored that way after Java deserialization.
 */
public class UserModel implements Serializable {

    /**
     * Pinned so serialized instances stay readable after compatible edits to this class; changing
     * it makes older serialized data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    /**
     * Starts as an empty string, so a user whose JSON omits the key reads "" instead of null; an
     * explicit JSON null still replaces it with null.
     */
    private String imageURL = "";
    private String firstName;
    private String lastName;
    private String fullName;
    private String cellNo;
    private String email;
    /**
     * Held as a String, so any yes/no meaning depends on how callers compare the text.
     */
    private String active;
    private boolean requirePasswordChange;

    /**
     * Ordered module list that isModuleEnabled scans; null until set or filled from JSON, and
     * isModuleEnabled treats null as no modules.
     */
    private ArrayList<Modules> modules;
    /**
     * Keyed view of modules that is set on its own; nothing here keeps it in step with the modules
     * list, so changing one leaves the other and isModuleEnabled unaffected.
     */
    private HashMap<String, Modules> modulesHashMap;
    /**
     * Transient, so both Java serialization and Gson's default rules skip it. Gson-built and new
     * instances get the empty map from this initializer, but an instance restored by Java
     * deserialization has this field as null, because that path does not run this class's
     * initializers.
     */
    private transient HashMap<String, ConnectedBluetoothDevice> addedDevices = new HashMap<>();
    private String unitPreference;
    private String glucoseUnit;
    private String careProvider;
    private String clinic;
    private String mainPractice;
    private String aor;
    private String applicationPractice;
    private String accountId;
    private String profilePercentComplete;
    private String imageSmall;

    /**
     * Read from and written to the JSON key "session" instead of the field name.
     */
    @SerializedName("session")
    private String sessionToken;
    private String gender;
    private String setOriginalGender;

    /**
     * Bound to the JSON key "userName", whose capital N differs from the field name.
     */
    @SerializedName("userName")
    private String username;
    private String password;
    private String dob;
    private String sex;
    private String cancerType;
    private boolean fullVersion;
    private boolean isEmailSelected;
    private boolean isMobileSelected;

    private String oxygenTime;
    private String oxygenValue;

    private String heartValue;
    private String heartTime;

    /**
     * Care-taker and viewing-patient state start off false, and originalId and patientName start
     * as empty strings, so these read as non-null before any setter runs.
     */
    private boolean isCareTaker = false;
    private String originalId = "";
    private boolean isViewingPatient = false;
    private String patientName = "";
    private boolean hideCareGiving;
    private String brandUrl;
    private String countlyURL;
    private String chatbotPatientURL = "";
    private String chatbotMdURL = "";

    private boolean lockMedications;
    /**
     * The disease locks default to true while lockMedications and lockVitals default to false, so
     * JSON that omits a key leaves the two groups in opposite states.
     */
    private boolean lockPrimaryDesease = true;
    private boolean lockSecondaryDisease = true;
    private boolean lockVitals;

    private String countryCode;
    private String countryName;

    private String accountName;
    private String parentAccountName;
    private String parentAccountId;
    private String zendeskOrgId;

    private NotificationsModel notificationSettings;
    /**
     * Boxed Boolean that starts as false; after setRecordCall(null), getRecordCall returns null,
     * and unboxing that into a boolean throws NullPointerException.
     */
    private Boolean recordCall = false;

    private boolean passwordExpired;

    private boolean showCCMDashboard;
    private boolean showMonitoringDashboard;

    private boolean showLiveSupport;

    private boolean showExitDisclaimer;


    /**
     * Filled from the capitalised JSON key "Disclaimer".
     */
    @SerializedName("Disclaimer")
    private Disclaimers disclaimers;

    private boolean restrictedUser;
    private boolean showProviderTermsOfServiceDisclaimer;

    private boolean showHipaaDisclaimer;
    private boolean showTermsOfServiceDisclaimer;

    private boolean showAgeDisclaimer;
    private boolean showSharingDisclaimer;
    /**
     * The JSON key is "showEducationDisclaimer"; the annotation maps it onto this differently
     * spelled field, so renaming the field does not change the wire format.
     */
    @SerializedName("showEducationDisclaimer")
    private boolean showEductationDisclaimer;
    private boolean showNutritionDisclaimer;
    private boolean showNurseliveDisclaimer;
    private boolean showRecommendationDisclaimer;
    private boolean showSymptomDisclaimer;
    /**
     * Set and read only through its own accessors; no method here copies or compares it with
     * modulesHashMap.
     */
    private HashMap<String, Modules> modulesHashMapOriginal;

    public int getAppointmentDuration() {
        return appointmentDuration;
    }

    public void setAppointmentDuration(int appointmentDuration) {
        this.appointmentDuration = appointmentDuration;
    }

    /**
     * Declared after its accessors, which Java allows; a plain int, so it reads 0 when the JSON
     * has no value for it.
     */
    private int appointmentDuration;
    private  boolean hcpAvailability;

    private boolean appointmentScheduling;
    private String brandLink;


    public boolean isHcpAvailability() {
        return hcpAvailability;
    }

    public void setHcpAvailability(boolean hcpAvailability) {
        this.hcpAvailability = hcpAvailability;
    }



    public boolean isAppointmentScheduling() {
        return appointmentScheduling;
    }
    public void setAppointmentScheduling(boolean appointmentScheduling) {
        this.appointmentScheduling = appointmentScheduling;
    }

    /**
     * Uses a get prefix instead of is for a boolean, so tools that look for isPasswordExpired will
     * not find this accessor.
     */
    public boolean getPasswordExpired() {
        return passwordExpired;
    }

    public void setPasswordExpired(boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    public Boolean getRecordCall() {
        return recordCall;
    }

    public void setRecordCall(Boolean recordCall) {
        this.recordCall = recordCall;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public boolean isRequirePasswordChange() {
        return requirePasswordChange;
    }

    public void setRequirePasswordChange(boolean requirePasswordChange) {
        this.requirePasswordChange = requirePasswordChange;
    }

    public NotificationsModel getNotificationSettings() {
        return notificationSettings;
    }

    public void setNotificationSettings(NotificationsModel notificationSettings) {
        this.notificationSettings = notificationSettings;
    }

    public boolean isShowCCMDashboard() {
        return showCCMDashboard;
    }

    public void setShowCCMDashboard(boolean showCCMDashboard) {
        this.showCCMDashboard = showCCMDashboard;
    }

    public boolean isShowMonitoringDashboard() {
        return showMonitoringDashboard;
    }

    public void setShowMonitoringDashboard(boolean showMonitoringDashboard) {
        this.showMonitoringDashboard = showMonitoringDashboard;
    }

    public boolean isShowLiveSupport() {
        return showLiveSupport;
    }

    public void setShowLiveSupport(boolean showLiveSupport) {
        this.showLiveSupport = showLiveSupport;
    }

    public boolean isShowExitDisclaimer() {
        return showExitDisclaimer;
    }

    public void setShowExitDisclaimer(boolean showExitDisclaimer) {
        this.showExitDisclaimer = showExitDisclaimer;
    }

    public Disclaimers getDisclaimers() {
        return disclaimers;
    }

    public void setDisclaimers(Disclaimers disclaimers) {
        this.disclaimers = disclaimers;
    }

    public boolean isShowSymptomDisclaimer() {
        return showSymptomDisclaimer;
    }

    public void setShowSymptomDisclaimer(boolean showSymptomDisclaimer) {
        this.showSymptomDisclaimer = showSymptomDisclaimer;
    }

    public boolean isShowRecommendationDisclaimer() {
        return showRecommendationDisclaimer;
    }

    public void setShowRecommendationDisclaimer(boolean showRecommendationDisclaimer) {
        this.showRecommendationDisclaimer = showRecommendationDisclaimer;
    }

    public boolean isShowNurseliveDisclaimer() {
        return showNurseliveDisclaimer;
    }

    public void setShowNurseliveDisclaimer(boolean showNurseliveDisclaimer) {
        this.showNurseliveDisclaimer = showNurseliveDisclaimer;
    }

    public boolean isShowNutritionDisclaimer() {
        return showNutritionDisclaimer;
    }

    public void setShowNutritionDisclaimer(boolean showNutritionDisclaimer) {
        this.showNutritionDisclaimer = showNutritionDisclaimer;
    }

    public boolean isShowEductationDisclaimer() {
        return showEductationDisclaimer;
    }

    public void setShowEductationDisclaimer(boolean showEductationDisclaimer) {
        this.showEductationDisclaimer = showEductationDisclaimer;
    }

    public boolean isShowSharingDisclaimer() {
        return showSharingDisclaimer;
    }

    public void setShowSharingDisclaimer(boolean showSharingDisclaimer) {
        this.showSharingDisclaimer = showSharingDisclaimer;
    }

    public boolean isShowAgeDisclaimer() {
        return showAgeDisclaimer;
    }

    public void setShowAgeDisclaimer(boolean showAgeDisclaimer) {
        this.showAgeDisclaimer = showAgeDisclaimer;
    }

    public boolean isShowTermsOfServiceDisclaimer() {
        return showTermsOfServiceDisclaimer;
    }

    public void setShowTermsOfServiceDisclaimer(boolean showTermsOfServiceDisclaimer) {
        this.showTermsOfServiceDisclaimer = showTermsOfServiceDisclaimer;
    }

    public boolean isShowHipaaDisclaimer() {
        return showHipaaDisclaimer;
    }

    public void setShowHipaaDisclaimer(boolean showHipaaDisclaimer) {
        this.showHipaaDisclaimer = showHipaaDisclaimer;
    }

    /**
     * Returns the live map, not a copy, so callers that add or remove devices change this model's
     * state directly; it can be null after Java deserialization or after a null was set.
     */
    public HashMap<String, ConnectedBluetoothDevice> getAddedDevices() {
        return addedDevices;
    }

    public void setAddedDevices(HashMap<String, ConnectedBluetoothDevice> addedDevices) {
        this.addedDevices = addedDevices;
    }

    public String getHeartValue() {
        return heartValue;
    }

    public void setHeartValue(String heartValue) {
        this.heartValue = heartValue;
    }

    public String getHeartTime() {
        return heartTime;
    }

    public void setHeartTime(String heartTime) {
        this.heartTime = heartTime;
    }

    public String getOxygenValue() {
        return oxygenValue;
    }

    public void setOxygenValue(String oxygenValue) {
        this.oxygenValue = oxygenValue;
    }

    public String getOxygenTime() {
        return oxygenTime;
    }

    public void setOxygenTime(String oxygenTime) {
        this.oxygenTime = oxygenTime;
    }

    public boolean isCareTaker() {
        return isCareTaker;
    }

    /**
     * Writes the same field as setIsCareTaker below; both setter names exist, so either name sets
     * the same flag.
     */
    public void setCareTaker(boolean careTaker) {
        isCareTaker = careTaker;
    }

    public void setIsCareTaker(boolean isCareTaker) {
        this.isCareTaker = isCareTaker;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getFullVersion() {
        return fullVersion;
    }

    public void setFullVersion(boolean fullVersion) {
        this.fullVersion = fullVersion;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMainPractice() {
        return mainPractice;
    }

    public void setMainPractice(String mainPractice) {
        this.mainPractice = mainPractice;
    }

    public String getAor() {
        return aor;
    }

    public void setAor(String aor) {
        this.aor = aor;
    }

    public String getApplicationPractice() {
        return applicationPractice;
    }

    public void setApplicationPractice(String applicationPractice) {
        this.applicationPractice = applicationPractice;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public void setImageSmall(String imageSmall) {
        this.imageSmall = imageSmall;
    }

    public String getProfilePercentComplete() {
        return profilePercentComplete;
    }

    public void setProfilePercentComplete(String profilePercentComplete) {
        this.profilePercentComplete = profilePercentComplete;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCancerType() {
        return cancerType;
    }

    public void setCancerType(String cancerType) {
        this.cancerType = cancerType;
    }

    public String getCareProvider() {
        return careProvider;
    }

    public void setCareProvider(String careProvider) {
        this.careProvider = careProvider;
    }

    public String getClinic() {
        return clinic;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public boolean isViewingPatient() {
        return isViewingPatient;
    }

    public void setViewingPatient(boolean viewingPatient) {
        isViewingPatient = viewingPatient;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getSetOriginalGender() {
        return setOriginalGender;
    }

    public void setSetOriginalGender(String setOriginalGender) {
        this.setOriginalGender = setOriginalGender;
    }

    public String getCareGiverImageUrl() {
        return careGiverImageUrl;
    }

    public void setCareGiverImageUrl(String careGiverImageUrl) {
        this.careGiverImageUrl = careGiverImageUrl;
    }

    /**
     * Has no initializer, unlike the caregiver-related fields above, so it stays null until set.
     */
    private String careGiverImageUrl;

    public boolean isEmailSelected() {
        return isEmailSelected;
    }

    /**
     * Named setIsEmailSelected while its getter is isEmailSelected, so bean tools that pair them
     * by name will not match them; the same holds for setIsMobileSelected.
     */
    public void setIsEmailSelected(boolean emailSelected) {
        isEmailSelected = emailSelected;
    }

    public String getUnitPreference() {
        return unitPreference;
    }

    public void setUnitPreference(String unitPreference) {
        this.unitPreference = unitPreference;
    }

    public boolean isMobileSelected() {
        return isMobileSelected;
    }

    public void setIsMobileSelected(boolean mobileSelected) {
        isMobileSelected = mobileSelected;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public boolean isHideCareGiving() {
        return hideCareGiving;
    }

    public void setHideCareGiving(boolean hideCareGiving) {
        this.hideCareGiving = hideCareGiving;
    }


    /**
     * Returns the live list that isModuleEnabled scans, so adding or removing entries through this
     * reference changes later module checks.
     */
    public ArrayList<Modules> getModules() {
        return modules;
    }

    public void setModules(ArrayList<Modules> modules) {
        this.modules = modules;
    }


    public boolean isLockPrimaryDesease() {
        return lockPrimaryDesease;
    }

    public void setLockPrimaryDesease(boolean lockPrimaryDesease) {
        this.lockPrimaryDesease = lockPrimaryDesease;
    }

    public boolean isLockSecondaryDisease() {
        return lockSecondaryDisease;
    }

    public void setLockSecondaryDisease(boolean lockSecondaryDisease) {
        this.lockSecondaryDisease = lockSecondaryDisease;
    }

    public boolean isLockMedications() {
        return lockMedications;
    }

    public void setLockMedications(boolean lockMedications) {
        this.lockMedications = lockMedications;
    }

    public HashMap<String, Modules> getModulesHashMap() {
        return modulesHashMap;
    }

    public void setModulesHashMap(HashMap<String, Modules> modulesHashMap) {
        this.modulesHashMap = modulesHashMap;
    }

    /**
     * Scans modules in order and returns true at the first entry whose key matches, ignoring case.
     * For example, with keys "Vitals" and "Gamification", the key "gamification" fails on the
     * first and matches on the second, giving true. A null or empty list gives false. A null
     * argument matches nothing, since equalsIgnoreCase returns false for null. Each module's own
     * key must be non-null, because the comparison is called on it.
     */
    public boolean isModuleEnabled(String key) {
        // The null check covers users whose JSON carried no modules entry, which leaves the field
        // unset.
        if (modules != null && modules.size() > 0) {
            for (Modules module : modules) {
                if (module.getKey().equalsIgnoreCase(key)) {
                    return true;
                }
            }
        }
        return false;
    }


    public String getCountlyURL() {
        return countlyURL;
    }

    public void setCountlyURL(String countlyURL) {
        this.countlyURL = countlyURL;
    }

    public boolean isLockVitals() {
        return lockVitals;
    }

    public void setLockVitals(boolean lockVitals) {
        this.lockVitals = lockVitals;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getParentAccountName() {
        return parentAccountName;
    }

    public void setParentAccountName(String parentAccountName) {
        this.parentAccountName = parentAccountName;
    }

    public String getParentAccountId() {
        return parentAccountId;
    }

    public void setParentAccountId(String parentAccountId) {
        this.parentAccountId = parentAccountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getZendeskOrgId() {
        return zendeskOrgId;
    }

    public void setZendeskOrgId(String zendeskOrgId) {
        this.zendeskOrgId = zendeskOrgId;
    }

    public String getGlucoseUnit() {
        return glucoseUnit;
    }

    public void setGlucoseUnit(String glucoseUnit) {
        this.glucoseUnit = glucoseUnit;
    }

    public boolean isShowProviderTermsOfServiceDisclaimer() {
        return showProviderTermsOfServiceDisclaimer;
    }

    public void setShowProviderTermsOfServiceDisclaimer(boolean showProviderTermsOfServiceDisclaimer) {
        this.showProviderTermsOfServiceDisclaimer = showProviderTermsOfServiceDisclaimer;
    }


    public boolean isRestrictedUser() {
        return restrictedUser;
    }

    public void setRestrictedUser(boolean restrictedUser) {
        this.restrictedUser = restrictedUser;
    }

    public String getChatbotPatientURL() {
        return chatbotPatientURL;
    }

    public void setChatbotPatientURL(String chatbotPatientURL) {
        this.chatbotPatientURL = chatbotPatientURL;
    }

    public String getChatbotMdURL() {
        return chatbotMdURL;
    }

    public void setChatbotMdURL(String chatbotMdURL) {
        this.chatbotMdURL = chatbotMdURL;
    }

    public HashMap<String, Modules> getModulesHashMapOriginal() {
        return modulesHashMapOriginal;
    }

    public void setModulesHashMapOriginal(HashMap<String, Modules> modulesHashMapOriginal) {
        this.modulesHashMapOriginal = modulesHashMapOriginal;
    }

    public String getBrandLink() {
        return brandLink;
    }

    public void setBrandLink(String brandLink) {
        this.brandLink = brandLink;
    }

    private boolean safepassContactTracing;

    public boolean isSafepassContactTracing() {
        return safepassContactTracing;
    }

    public void setSafepassContactTracing(boolean safepassContactTracing) {
        this.safepassContactTracing = safepassContactTracing;
    }

    private boolean safepassQrCode;

    public boolean isSafepassQrCode() {
        return safepassQrCode;
    }

    public void setSafepassQrCode(boolean safepassQrCode) {
        this.safepassQrCode = safepassQrCode;
    }

    /**
     * Only a setter exists for this flag in this class; Gson can still fill it directly from JSON.
     */
    private boolean mobile;

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    /**
     * Defaults to an empty string, so callers get "" instead of null until a number is set or read
     * from JSON.
     */
    private String mobileNo = "";

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    private ProviderInfo primaryCareProvider;

    public ProviderInfo getPrimaryCareProvider() {
        return primaryCareProvider;
    }

    public void setPrimaryCareProvider(ProviderInfo primaryCareProvider) {
        this.primaryCareProvider = primaryCareProvider;
    }

    /**
     * Returns only the provider's first name, never the last name, and never null. A missing
     * provider gives "", a provider whose first name is null gives "", and otherwise the first
     * name is returned as is.
     */
    public String getProviderName(){
        String providerNmae = "";
        if(primaryCareProvider != null ) {
            providerNmae = primaryCareProvider.getFirstName();
            // Turns a null first name into "" so callers can use the result in text without their
            // own null check.
            if (providerNmae == null)
                providerNmae = "";
        }
        return providerNmae;
    }

    /**
     * Follows the same rules as getProviderName but reads the provider's image URL: "" when there
     * is no provider or the provider's URL is null, otherwise that URL.
     */
    public String getProviderImage(){
        String imageUrl = "";
        if(primaryCareProvider != null ) {
            imageUrl = primaryCareProvider.getImageURL();
            if (imageUrl == null)
                imageUrl = "";
        }
        return imageUrl;
    }

    private boolean patientAddedCarePlan;

    public boolean isPatientAddedCarePlan() {
        return patientAddedCarePlan;
    }

    public void setPatientAddedCarePlan(boolean patientAddedCarePlan) {
        this.patientAddedCarePlan = patientAddedCarePlan;
    }

    /**
     * Passes the lowercase key to isModuleEnabled; because that lookup ignores case, a module
     * keyed "Gamification" or "GAMIFICATION" also counts as enabled.
     */
    public  boolean isGamification()
    {
        return isModuleEnabled("gamification");
    }
}
