package com.prinevio.ichframework.medication.model;

import com.google.gson.Gson;
import com.prinevio.ichframework.medication.anew_medication.model.AddMedicationModel;
import com.prinevio.ichframework.medication.anew_medication.model.RruleSettingModel;
import com.prinevio.ichframework.medication.anew_medication.model.Schedule;
import com.prinevio.ichframework.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The medication the legacy add/edit wizard is building, shared by its steps: the details
 * (AddMedicationModel, the body the medication routes take) and the schedule (EditEventModel,
 * with its hours as "H:mm" local times). The last step sends getRequest(), where the hours become
 * a daily rule of the server's form.
 */
public class AddMedicationHelper {

    private static String sMedicationId;
    private static String sStartDate;
    private static String sEndDate;
    private static AddMedicationModel sEditMedication = new AddMedicationModel();
    private static EditEventModel sEditEventModel = new EditEventModel();

    /**
     * A new run of the wizard: a new medication (null), or the one with that id, whose stored
     * details setMedication then fills in.
     */
    public static void start(String medicationId) {
        sMedicationId = medicationId;
        sStartDate = null;
        sEndDate = null;
        sEditMedication = new AddMedicationModel();
        sEditEventModel = new EditEventModel();
    }

    public static String getMedicationId() {
        return sMedicationId;
    }

    public static AddMedicationModel getEditMedication() {
        return sEditMedication;
    }

    public static EditEventModel getEditEventModel() {
        return sEditEventModel;
    }

    /**
     * Fills the wizard from a stored medication (the server's JSON): its details, and its rule's
     * dose times as local hours with the first dose's quantity and unit.
     */
    public static void setMedication(JSONObject medication) {
        sEditMedication = new Gson().fromJson(medication.toString(), AddMedicationModel.class);
        sEditEventModel = new EditEventModel();
        sEditEventModel.setAsNeeded(sEditMedication.isAsNeeded());
        sEditEventModel.setNeedAlert(sEditMedication.isReminder());
        RruleSettingModel rule = sEditMedication.getRruleSetting();
        if (rule == null || rule.getSchedule() == null) {
            return;
        }
        sStartDate = rule.getDtstart();
        sEndDate = rule.getUntil();
        SimpleDateFormat hour = new SimpleDateFormat("H:mm", Locale.ENGLISH);
        ArrayList<String> times = new ArrayList<>();
        for (Schedule schedule : rule.getSchedule()) {
            Date time = DateUtils.getDateFromServerFormat(schedule.getTime());
            if (time != null && !times.contains(hour.format(time))) {
                times.add(hour.format(time));
            }
        }
        sEditEventModel.setTimes(times.toArray(new String[times.size()]));
        if (!rule.getSchedule().isEmpty()) {
            sEditEventModel.setQuantity(rule.getSchedule().get(0).getQuantity());
            sEditEventModel.setMeasurement(rule.getSchedule().get(0).getMeasurement());
        }
    }

    /**
     * The medication to send. A scheduled one gets a daily rule from its start (today for a new
     * one) to its end (none for a new one) with one dose at each hour; an as-needed one has no
     * rule.
     */
    public static AddMedicationModel getRequest() {
        AddMedicationModel medication = sEditMedication;
        String[] times = sEditEventModel.getTimes();
        medication.setAsNeeded(sEditEventModel.getAsNeeded());
        medication.setReminder(sEditEventModel.getNeedAlert());
        if (sEditEventModel.getAsNeeded() || times == null || times.length == 0) {
            medication.setRruleSetting(null);
            return medication;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        ArrayList<Schedule> schedules = new ArrayList<>();
        for (String time : times) {
            String[] parts = time.split(":");
            Calendar at = (Calendar) today.clone();
            at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            at.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            Schedule schedule = new Schedule();
            schedule.setTime(DateUtils.convertDateToServerFormat(at.getTime()));
            schedule.setQuantity(sEditEventModel.getQuantity());
            schedule.setMeasurement(sEditEventModel.getMeasurement());
            schedules.add(schedule);
        }
        RruleSettingModel rule = new RruleSettingModel();
        rule.setDtstart(sStartDate != null ? sStartDate : DateUtils.convertDateToServerFormat(today.getTime()));
        rule.setFreq("DAILY");
        rule.setInterval(1);
        rule.setUntil(sEndDate != null ? sEndDate : "");
        rule.setSchedule(schedules);
        medication.setRruleSetting(rule);
        return medication;
    }
}
