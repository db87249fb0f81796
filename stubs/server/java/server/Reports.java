/*
 * Part of DvirServer, the small stand-in for the app's web service (tests and local runs):
 * DVIRs and FLRAs (store, change, read, list), their PDFs (iText) and report mails (outbox).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

import static server.DvirServer.*;

final class Reports {
    /** Picture and signature keys of the DVIR requests, and the result keys giving their URLs. */
    private static final String[][] PICTURES = {{"signDriver", "signDriverUrl"}, {"signMechanic", "signMechanicUrl"},
            {"signReviewingDriver", "signReviewingDriverUrl"}, {"coDriverSignature", "coDriverSignDriverUrl"},
            {"bodyDamagePic1", "bodyDamagePic1Url"}, {"bodyDamagePic2", "bodyDamagePic2Url"}, {"bodyDamagePic3", "bodyDamagePic3Url"},
            {"bodyDamagePic4", "bodyDamagePic4Url"}, {"bodyDamagePic5", "bodyDamagePic5Url"}, {"bodyDamagePic6", "bodyDamagePic6Url"},
            {"signature", "signatureUrl"}};
    private static final String[] DVIR_DATES = {"journeyStartDate", "journeyEndDate", "createdDate", "modifiedDate"};
    private static final String[] DVIR_FLAGS = {"satisfactoryCondition", "defectsCorrected", "fatalDefectsPresent", "active",
            "minorVehicleDefects", "majorVehicleDefects", "noMinorOrMajorDeffects", "minorOrMajorDeffects"};
    private static final String[] DVIR_NUMBERS = {"startOdometerReading", "lastOdometerReading", "lattitude", "longitude",
            "majorCount", "minorCount", "currentFuelLevel", "maxFuelLevel", "mileage", "speed"};
    private static final String[] FLRA_DATES = {"date", "startTime", "finishTime", "fireExtingishExpDate", "belowdate"};

    private final DvirServer s;
    private final Map<String, JsonObject> dvirs = new LinkedHashMap<>(), flras = new LinkedHashMap<>();

    Reports(DvirServer s) { this.s = s; }

    void register() {
        s.post("/dvir/add", true, "userId", this::addDvir);
        s.post("/dvir/update", true, "userId", this::updateDvir);
        s.post("/dvir/get", true, "userId", c -> ok(200, "DVIR found", dvirResult(c, dvir(str(c.body, "id")))));
        s.post("/vehicle/loadInspectionReports", true, "userId", this::listDvirs);
        s.post("/dvir/generatePdf", true, "userId", this::dvirPdf);
        s.post("/dvir/sendReport", true, "userId", c -> send(c, "ids", "dvir-report", "DVIR report"));
        s.post("/flra/add", false, null, this::addFlra);
        s.post("/flra/update", false, null, this::updateFlra);
        s.post("/flra/get", false, null, c -> ok(200, "FLRA found", flraResult(c, flra(str(c.body, "id")))));
        s.post("/flra/getList", false, null, this::listFlras);
        s.post("/flra/generateFlraPdf", false, null, this::flraPdf);
        s.post("/flra/sendFlraReport", true, "userId", c -> send(c, "assessmentIds", "flra-report", "FLRA report"));
        s.get("/flra/getWorkingLocation", c -> ok(201, "Working locations found", lookup("workingLocations")));
        s.get("/flra/getSupervisors", c -> ok(201, "Supervisors found", lookup("supervisors")));
        s.get("/flra/getAssessments", c -> ok(201, "Assessments found", lookup("assessments")));
    }

    // ---- DVIR ----

    JsonObject activeDvir(JsonObject user) {
        JsonObject d = dvirs.get(str(user, "activeDvirId"));
        return d != null && flag(d, "active") ? d : null;
    }

    long lastOdometer(JsonObject vehicle) {
        long last = num(vehicle, "odometer");
        for (JsonObject d : dvirs.values())
            if (str(vehicle, "id").equals(str(d, "vehicleId"))) last = Math.max(last, Math.max(num(d, "lastOdometerReading"), num(d, "startOdometerReading")));
        return last;
    }

    private JsonObject dvir(String id) {
        JsonObject d = dvirs.get(id == null ? "" : id.trim().replace('%', '-'));   // the app keeps server ids with '-' as '%'
        if (d == null) throw new Failure(404, "dvir not found");
        return d;
    }

    private Reply addDvir(Call c) {
        if (s.byId("vehicles", str(c.body, "vehicleId")) == null) return fail(404, "vehicle not found");
        JsonObject d = new JsonObject();
        String id = UUID.randomUUID().toString();
        d.addProperty("id", id);
        d.addProperty("userId", str(c.user, "id"));
        d.add("files", new JsonObject());
        merge(d, c.body, DVIR_DATES);
        long now = System.currentTimeMillis();
        if (num(d, "createdDate") <= 0) d.addProperty("createdDate", now);
        if (num(d, "journeyStartDate") <= 0) d.addProperty("journeyStartDate", num(d, "createdDate"));
        boolean ended = flag(c.body, "endJourney");
        d.addProperty("active", !ended);
        if (ended && num(d, "journeyEndDate") <= 0) d.addProperty("journeyEndDate", now);
        dvirs.put(id, d);
        if (!ended) c.user.addProperty("activeDvirId", id);
        return ok(201, "DVIR added successfully", dvirResult(c, d));
    }

    private Reply updateDvir(Call c) {
        if (text(c.body, "id").isEmpty()) return fail(400, "id is required");
        JsonObject d = dvir(str(c.body, "id"));
        if (str(c.body, "vehicleId") != null && s.byId("vehicles", str(c.body, "vehicleId")) == null) return fail(404, "vehicle not found");
        boolean wasActive = flag(d, "active");
        merge(d, c.body, DVIR_DATES);
        d.addProperty("active", wasActive);
        if (num(d, "modifiedDate") <= 0) d.addProperty("modifiedDate", System.currentTimeMillis());
        if (flag(c.body, "endJourney")) {
            d.addProperty("active", false);
            if (num(d, "journeyEndDate") <= 0) d.addProperty("journeyEndDate", System.currentTimeMillis());
            JsonObject owner = s.byId("users", str(d, "userId"));
            if (owner != null && str(d, "id").equals(str(owner, "activeDvirId"))) owner.remove("activeDvirId");
        }
        return ok(200, "DVIR updated successfully", dvirResult(c, d));
    }

    /** Copies the request's keys into the record: pictures become stored files ([] deletes one), dates become numbers. */
    private void merge(JsonObject rec, JsonObject body, String[] dates) {
        JsonObject files = rec.getAsJsonObject("files");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String k = e.getKey();
            if (k.equals("id") || k.equals("userId") && rec.has("userId") || k.equals("active") || e.getValue().isJsonNull()) continue;
            String[] pic = picture(k);
            if (pic != null) {
                byte[] b = bytes(e.getValue());
                if (b.length == 0) files.remove(k); else files.addProperty(k, s.storeFile(b, k + "-"));
            } else if (List.of(dates).contains(k)) {
                rec.addProperty(k, num(body, k));
            } else rec.add(k, e.getValue().deepCopy());
        }
    }

    private static String[] picture(String key) {
        for (String[] p : PICTURES) if (p[0].equals(key)) return p;
        return null;
    }

    private JsonObject dvirResult(Call c, JsonObject d) {
        JsonObject r = d.deepCopy();
        for (String k : new String[]{"files", "characteristics", "categoryName", "clientTimeZone", "clientTimeZoneId"}) r.remove(k);
        for (String k : DVIR_FLAGS) r.addProperty(k, flag(d, k));
        for (String k : DVIR_NUMBERS) if (!r.has(k)) r.addProperty(k, 0);
        for (String k : DVIR_DATES) r.addProperty(k, num(d, k));
        JsonObject v = s.byId("vehicles", str(d, "vehicleId"));
        r.add("vehicleCharacteristics", v == null ? new JsonObject() : s.checklist(v, d.getAsJsonArray("characteristics")));
        for (String[] p : PICTURES) {
            String name = str(d.getAsJsonObject("files"), p[0]);
            if (name != null) r.addProperty(p[1], fileUrl(c, name));
        }
        long modified = num(d, "modifiedDate") > 0 ? num(d, "modifiedDate") : num(d, "createdDate");
        r.addProperty("createdDateString", dateString(num(d, "createdDate"), c.tz()));
        r.addProperty("modifiedDateString", dateString(modified, c.tz()));
        r.addProperty("journeyStartDateString", dateString(num(d, "journeyStartDate"), c.tz()));
        return r;
    }

    private Reply listDvirs(Call c) {
        JsonObject v = s.byId("vehicles", str(c.body, "vehicleId"));
        if (v == null) return fail(404, "vehicle not found");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : dvirs.values()) if (str(v, "id").equals(str(d, "vehicleId"))) list.add(d);
        list.sort((a, b) -> Long.compare(num(b, "createdDate"), num(a, "createdDate")));
        int max = (int) num(c.body, "maxResultCount");
        JsonArray out = new JsonArray();
        for (JsonObject d : max > 0 && list.size() > max ? list.subList(0, max) : list) {
            JsonObject full = dvirResult(c, d), o = new JsonObject();
            for (String k : new String[]{"id", "userId", "vehicleId", "createdDate", "modifiedDate", "journeyStartDate", "createdDateString",
                    "modifiedDateString", "journeyStartDateString", "satisfactoryCondition", "defectsCorrected", "active"}) o.add(k, full.get(k));
            out.add(o);
        }
        return ok(200, "Inspection reports found", out);
    }

    /** Date.toString() form ("Tue Dec 17 15:11:00 UTC 2019") of the client's local time, as the app shows it as is. */
    static String dateString(long ms, String tzMinutes) { return format(ms, tzMinutes, "EEE MMM dd HH:mm:ss 'UTC' yyyy"); }

    private static String format(long ms, String tzMinutes, String pattern) {
        long offset = 0;
        try { offset = tzMinutes == null ? 0 : Long.parseLong(tzMinutes.trim()); } catch (NumberFormatException ignored) { }
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms + offset * 60_000));
    }

    private Reply dvirPdf(Call c) throws Exception {
        JsonObject d = dvir(str(c.body, "id"));
        String name = "DVIR_" + str(d, "id") + ".pdf";
        s.putFile(name, dvirPdf(d, c.tz()));
        JsonObject r = new JsonObject();
        r.addProperty("id", str(d, "id"));
        r.addProperty("userId", str(d, "userId"));
        r.addProperty("url", fileUrl(c, name));
        r.addProperty("defectsCorrected", String.valueOf(flag(d, "defectsCorrected")));
        r.addProperty("satisfactoryCondition", String.valueOf(flag(d, "satisfactoryCondition")));
        return ok(200, "PDF generated", r);
    }

    private byte[] dvirPdf(JsonObject d, String tz) throws Exception {
        JsonObject v = s.byId("vehicles", str(d, "vehicleId")), u = s.byId("users", str(d, "userId"));
        List<String> lines = new ArrayList<>(List.of(
                "Report id: " + str(d, "id"),
                "Vehicle: " + (v == null ? str(d, "vehicleId") : text(v, "registrationNumber") + " (" + text(v, "vehicleType") + ")"),
                "Driver: " + (u == null ? "" : text(u, "firstName") + " " + text(u, "lastName")),
                "Journey start: " + (num(d, "journeyStartDate") > 0 ? format(num(d, "journeyStartDate"), tz, "yyyy-MM-dd HH:mm") : ""),
                "Journey end: " + (num(d, "journeyEndDate") > 0 ? format(num(d, "journeyEndDate"), tz, "yyyy-MM-dd HH:mm") : "(in progress)"),
                "Odometer: " + num(d, "startOdometerReading") + " - " + num(d, "lastOdometerReading"),
                "Condition satisfactory: " + (flag(d, "satisfactoryCondition") ? "yes" : "no"),
                "Defects corrected: " + (flag(d, "defectsCorrected") ? "yes" : "no"),
                "Remarks: " + text(d, "remarks")));
        JsonArray chars = d.getAsJsonArray("characteristics");
        if (chars != null) for (JsonElement e : chars) {
            JsonObject ch = e.getAsJsonObject();
            if (flag(ch, "value")) lines.add("Defect - " + text(ch, "name") + ": major [" + text(ch, "characteristicMajorDefects")
                    + "] minor [" + text(ch, "characteristicMinorDefects") + "]");
        }
        return pdf("Driver Vehicle Inspection Report", lines, s.file(str(d.getAsJsonObject("files"), "signDriver")));
    }

    private static byte[] pdf(String title, List<String> lines, byte[] signature) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter.getInstance(doc, out);
        doc.open();
        doc.add(new Paragraph(title, new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD)));
        for (String l : lines) doc.add(new Paragraph(l));
        if (signature != null) {
            try {
                Image img = Image.getInstance(signature);
                img.scaleToFit(200, 80);
                doc.add(new Paragraph("Signature:"));
                doc.add(img);
            } catch (Exception notAnImage) { doc.add(new Paragraph("Signature: (unreadable image)")); }
        }
        doc.close();
        return out.toByteArray();
    }

    private Reply send(Call c, String idsKey, String kind, String subject) throws Exception {
        List<String> ids = strings(c.body.get(idsKey));
        if (ids.isEmpty()) return fail(400, idsKey + " are required");
        List<String> to = new ArrayList<>();
        for (String r : text(c.body, "recipients").split(",")) if (!r.trim().isEmpty()) to.add(r.trim());
        if (to.isEmpty()) return fail(400, "recipients are required");
        for (String r : to) if (!validEmail(r)) return fail(400, "invalid recipient " + r);
        Map<String, byte[]> pdfs = new LinkedHashMap<>();
        boolean isDvir = kind.startsWith("dvir");
        for (String id : ids) {
            JsonObject rec = isDvir ? dvir(id) : flra(id);
            pdfs.put((isDvir ? "DVIR_" : "FLRA_") + str(rec, "id") + ".pdf", isDvir ? dvirPdf(rec, c.tz()) : flraPdf(rec, c.tz()));
        }
        s.mail(kind, to, subject, "Please find attached " + ids.size() + " " + subject + "(s).", pdfs);
        return ok(200, "Report sent successfully", null);
    }

    // ---- FLRA ----

    private JsonObject flra(String id) {
        JsonObject f = flras.get(id == null ? "" : id.trim());
        if (f == null) throw new Failure(404, "flra not found");
        return f;
    }

    private Reply addFlra(Call c) {
        if (s.byId("users", str(c.body, "userId")) == null) return fail(404, "user not found");
        if (!text(c.body, "vehicleId").isEmpty() && s.byId("vehicles", str(c.body, "vehicleId")) == null) return fail(404, "vehicle not found");
        JsonObject f = new JsonObject();
        String id = UUID.randomUUID().toString();
        f.addProperty("id", id);
        f.add("files", new JsonObject());
        f.add("assessmentIds", new JsonArray());
        merge(f, c.body, FLRA_DATES);
        f.addProperty("createdDate", System.currentTimeMillis());
        f.addProperty("modifiedDate", System.currentTimeMillis());
        flras.put(id, f);
        return ok(201, "FLRA added successfully", flraResult(c, f));
    }

    private Reply updateFlra(Call c) {
        JsonObject f = flra(str(c.body, "id"));
        merge(f, c.body, FLRA_DATES);
        if (!f.get("assessmentIds").isJsonArray()) f.add("assessmentIds", new JsonArray());
        f.addProperty("modifiedDate", System.currentTimeMillis());
        return ok(200, "FLRA updated successfully", flraResult(c, f));
    }

    private JsonObject flraResult(Call c, JsonObject f) {
        JsonObject r = f.deepCopy();
        r.remove("files");
        for (String k : FLRA_DATES) r.addProperty(k, num(f, k));
        r.addProperty("unsualTasksPerformed", flag(f, "unsualTasksPerformed"));
        r.addProperty("location", name("workingLocations", str(f, "workLocationId"), "location"));
        r.addProperty("supervisorName", name("supervisors", str(f, "supervisorId"), "supervisorName"));
        String sig = str(f.getAsJsonObject("files"), "signature");
        if (sig != null) r.addProperty("signatureUrl", fileUrl(c, sig));
        return r;
    }

    private Reply listFlras(Call c) {
        String vehicleId = text(c.body, "vehicleId"), userId = text(c.body, "userId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : flras.values())
            if (vehicleId.isEmpty() ? userId.equals(str(f, "userId")) : vehicleId.equals(str(f, "vehicleId"))) list.add(f);
        list.sort((a, b) -> Long.compare(num(b, "date") == 0 ? num(b, "createdDate") : num(b, "date"), num(a, "date") == 0 ? num(a, "createdDate") : num(a, "date")));
        JsonArray out = new JsonArray();
        for (JsonObject f : list) out.add(flraResult(c, f));
        return ok(200, out.size() == 0 ? "No record found" : "FLRA list found", out);
    }

    private Reply flraPdf(Call c) throws Exception {
        JsonObject f = flra(str(c.body, "id"));
        String name = "FLRA_" + str(f, "id") + ".pdf";
        s.putFile(name, flraPdf(f, c.tz()));
        JsonObject r = new JsonObject();
        r.addProperty("id", str(f, "id"));
        r.addProperty("userId", str(f, "userId"));
        r.addProperty("url", fileUrl(c, name));
        r.addProperty("pdfName", name);
        r.addProperty("date", num(f, "date"));
        r.addProperty("createdDate", num(f, "createdDate"));
        r.addProperty("unsualTasksPerformed", flag(f, "unsualTasksPerformed"));
        return ok(200, "PDF generated", r);
    }

    private byte[] flraPdf(JsonObject f, String tz) throws Exception {
        List<String> assessments = new ArrayList<>();
        for (String id : strings(f.get("assessmentIds"))) {
            String a = name("assessments", id, "assessmentDescription");
            assessments.add(a == null ? id : a);
        }
        List<String> lines = List.of(
                "FLRA id: " + str(f, "id"),
                "Date: " + (num(f, "date") > 0 ? format(num(f, "date"), tz, "yyyy-MM-dd") : ""),
                "Driver: " + text(f, "driverName") + "   Unit: " + text(f, "unitNumber"),
                "Location: " + Objects.toString(name("workingLocations", str(f, "workLocationId"), "location"), "")
                        + "   Supervisor: " + Objects.toString(name("supervisors", str(f, "supervisorId"), "supervisorName"), ""),
                "Start: " + (num(f, "startTime") > 0 ? format(num(f, "startTime"), tz, "HH:mm") : "")
                        + "   Finish: " + (num(f, "finishTime") > 0 ? format(num(f, "finishTime"), tz, "HH:mm") : ""),
                "Assessments: " + String.join("; ", assessments),
                "Unusual tasks: " + (flag(f, "unsualTasksPerformed") ? "yes - " + text(f, "unsualTasksComment") : "no"),
                "Other hazards: " + text(f, "otherHazardsRequiringControl"),
                "Plans to control: " + text(f, "plansToControl"),
                "Comments: " + text(f, "otherComments"),
                "Reviewed by: " + text(f, "suncorReview"));
        return pdf("Field Level Risk Assessment", lines, s.file(str(f.getAsJsonObject("files"), "signature")));
    }

    private String name(String table, String id, String key) {
        JsonObject o = s.byId(table, id);
        return o == null ? null : str(o, key);
    }

    /** A seeded FLRA table as is (deleted/createdDate/modifiedDate default to false/0 in the app's classes). */
    private JsonArray lookup(String table) { return s.table(table).deepCopy(); }
}
