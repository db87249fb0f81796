/*
 * Builds a driver's vehicle inspection report as an A4 PDF on external storage, using iText.
 * generatePdf is the entry point: it checks that storage is mounted and creates a time-stamped
 * file. It then copies the seven template objects out of the PDFHandler into fields and draws the
 * sections from top to bottom. The trailer, truck-appearance, fuel-delivery and fluid-level
 * sections are skipped when the end-detail flags say they are absent, and the user-defined section
 * is skipped when it has no keys. Every section method reads those fields, so the fields must be
 * set before any section is drawn, and all cells are built through the addContentsToTable
 * overloads.
 */
package com.dratezo.dvir.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.dratezo.dvir.modals.PDFHandler;
import com.dratezo.dvir.modals.TemplateEndDetail;
import com.dratezo.dvir.modals.TemplateFluidLevels;
import com.dratezo.dvir.modals.TemplatePropaneEquipment;
import com.dratezo.dvir.modals.TemplateTrailerNo;
import com.dratezo.dvir.modals.TemplateTruckAppearance;
import com.dratezo.dvir.modals.TemplateTruckNo;
import com.dratezo.dvir.modals.TemplateUserDefined;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

/**
 * Silences warnings about dropped return values, such as those of mkdirs and document.top, and
 * about deprecated calls such as Environment.getExternalStorageDirectory.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
public class VehicleInspectionForm {

    private Context context;
    // Bare file name with no folder, rebuilt from the clock by createFileInCard on each run.
    private String pdfFileName;
    // Target file: createFileInCard creates it empty and generatePdf then opens a stream onto it.
    private File pdf;
    private String footer;
    // Replaced twice per generatePdf call: first by initialise, then by the A4 document once the
    // file exists.
    private Document document;
    // Bound to document and the file stream in generatePdf, and closed after the document.
    private PdfWriter writer;

    // Times Roman fonts where the second argument is the point size: checked items print at 7
    // points, unchecked ones at 6, section headings at 8 and the title at 14.
    private Font small_font = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL);
    private Font smallest_bold = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.BOLD);
    private Font very_small = new Font(Font.FontFamily.TIMES_ROMAN, 6, Font.BOLD);
    private Font very_small_bold = new Font(Font.FontFamily.TIMES_ROMAN, 6, Font.BOLD);
    private Font very_small_bold_checked = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.BOLD);
    private Font smallest_bold_white = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.BOLD, new BaseColor(255, 255, 255));
    private Font very_smallest_bold = new Font(Font.FontFamily.TIMES_ROMAN, 4, Font.BOLD);
    private Font largest = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);

    // Start as empty instances, so the fields are not null before generatePdf runs; generatePdf
    // replaces each one with the PDFHandler's object before any section reads it.
    TemplateTruckNo templateTruckNo = new TemplateTruckNo();
    TemplateTrailerNo  templateTrailerNo = new TemplateTrailerNo();
    TemplateEndDetail  templateEndDetail = new TemplateEndDetail();
    TemplateUserDefined  templateUserDefined = new TemplateUserDefined();
    TemplateTruckAppearance templateTruckAppearance =  new TemplateTruckAppearance();
    TemplatePropaneEquipment templatePropaneEquipment = new TemplatePropaneEquipment();
    TemplateFluidLevels templateFluidLevels = new TemplateFluidLevels();

    // Absolute path of the most recent target file, left empty until createFileInCard runs;
    // callers read it after generatePdf to locate the report.
    public String path = "";

    // These setters only swap the field reference, so the segment methods see the new data only
    // when the setters run before drawing starts.
    private void putTemplateTruckNoData(TemplateTruckNo tt) {
        templateTruckNo = tt;
    }

    private void putTemplateTrailerNoData(TemplateTrailerNo tt) {
        templateTrailerNo = tt;
    }

    private void putTemplateEndDetailData(TemplateEndDetail tt) {
        templateEndDetail = tt;
    }

    private void putTemplateUserDefinedData(TemplateUserDefined tt) {
        templateUserDefined = tt;
    }


    // When storage is not mounted it only prints a message, and when the file cannot be created it
    // only logs; it returns nothing, so a caller learns of success only through path and the file.
    public void generatePdf(PDFHandler pdfHandler) {
        // Gives document a non-null value up front, so the isOpen check in the catch below works
        // even when a failure happens before the real document is built.
        initialise();
        if (checkMemoryCard()) {
            try {
                // A false result means createNewFile did not create a new file, for example when a
                // report with the same second-resolution name already exists; then nothing is
                // drawn.
                if (createFileInCard()) {
                    // All seven fields must be set here, before the first segment call, because
                    // every createSegment method reads them rather than taking parameters.
                    putTemplateTruckNoData(pdfHandler.getTemplateTruckNo());
                    putTemplateTrailerNoData(pdfHandler.getTemplateTrailerNo());
                    putTemplateEndDetailData(pdfHandler.getTemplateEndDetail());
                    putTemplateUserDefinedData(pdfHandler.getTemplateUserDefined());
                    putTemplateTruckAppearance(pdfHandler.getTemplateTruckAppearance());
                    putTemplatePropaneEquip(pdfHandler.getTemplatePropaneEquipment());
                    putTemplateFluidLevels(pdfHandler.getTemplateFluidLevels());

                    // This stream is handed to the writer and is closed when the document closes;
                    // it is not closed separately here.
                    FileOutputStream fileOutputStream = new FileOutputStream(pdf);
                    // Margins are left, right, top and bottom in points, so text starts 36 points
                    // from each side and leaves 54 points at the top and 70 at the bottom of the
                    // first page.
                    document = new Document(PageSize.A4, 36, 36, 54, 70);

                    // The writer must be bound before open(), otherwise the document has nowhere
                    // to send its pages.
                    writer = PdfWriter.getInstance(document, fileOutputStream);
                    HeaderFooter headerFooter = new HeaderFooter();
                    // A4 is 595 by 842 points, so this box sits 36 points in from the left and
                    // right edges and 54 from the top and bottom; a page-event handler can look it
                    // up by the name "art".
                    writer.setBoxSize("art", new Rectangle(36, 54, 559, 788));
                    // The handler is registered before open() so it receives events from the first
                    // page on.
                    writer.setPageEvent(headerFooter);
                    document.top(10f);
                    document.open();
                    // iText applies margins when a new page starts, so these 25-point margins take
                    // effect from the second page, while the first page keeps the constructor's
                    // 36/36/54/70.
                    document.setMargins(25, 25, 25, 25);
                    setDocumentProperty(document);
                    // Create different segments of the pdf

                    createSegmentA(document);
                    // The title block and the tractor section are always drawn; the next four
                    // sections depend on the end-detail flags, and each starts just below whatever
                    // came before it.
                    createSegmentB(document);
                    // Only this flag decides whether the trailer section appears; the trailer data
                    // is copied in above either way.
                    if (templateEndDetail.getTrilorPresent())
                        createSegmentC(document);

                    if (templateEndDetail.getTruckAppPresent())
                        createSegmentTruckApp(document);

                    if (templateEndDetail.getPropaneEqPresent())
                        createSegmentPropEquip(document);

                    if (templateEndDetail.getFluidLevelPresent())
                        createSegmentFluidLevels(document);

                    // Draws nothing when the user-defined template has no keys, so the remarks
                    // block then follows straight after the last checklist.
                    createSegmentD(document);

                    // Remarks and signatures come last; an exception thrown inside it reaches the
                    // catch below, which closes the document.
                    createSegmentE(document);

                    // Closing the document writes out the remaining content and the page
                    // structure; the writer is closed afterwards.
                    document.close();
                    writer.close();

                } else {
                    // The target file was not newly created here, so no stream was opened and the
                    // document stays the empty one from initialise.
                    Log.d("file not created", "error");
                }

            } catch (Exception e) {
                // After createNewFile has succeeded, nothing in this method removes the file, so a
                // failure at this point leaves whatever content was written before it at path.
                e.printStackTrace();
                System.out.println("Exception in generatePdf of ButaneForm Handler is :" + e);
                // closing the open document also closes its writer and the file stream
                if (document.isOpen())
                    document.close();
            }
        } else {
            // Reached for any state other than mounted, including mounted read-only.
            System.out.println("Memory card not present");
        }
    }

    private void putTemplateFluidLevels(TemplateFluidLevels tt) {
        templateFluidLevels = tt;
    }

    private void putTemplatePropaneEquip(TemplatePropaneEquipment tt) {
        templatePropaneEquipment = tt;
    }

    private void putTemplateTruckAppearance(TemplateTruckAppearance tt) {
        templateTruckAppearance = tt;
    }

    // Draws a gray heading and then a three-column grid of the user-defined items, in the order of
    // the key list; when the key list is empty, nothing at all is added.
    private void createSegmentD(Document document) {

        // Uses the key list's size only; the values map is not consulted to decide whether the
        // section appears.
        if (templateUserDefined.getKeys().size() > 0) {
            PdfPTable pdfPTable = new PdfPTable(1);
            pdfPTable.setWidthPercentage(100);
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setBackgroundColor(BaseColor.GRAY);
            Paragraph paragraph = new Paragraph("USER DEFINED INSPECTION ITEMS", smallest_bold);
            paragraph.setAlignment(5);
            pdfPCell.addElement(paragraph);
            // addCell on the throwaway one-column table hands back a cell, and that returned cell
            // is what goes into pdfPTable; the throwaway table itself is never added.
            pdfPTable.addCell(new PdfPTable(1).addCell(pdfPCell));

            try {
                // Failures here are printed and drawing continues, so the grid can still appear
                // without its heading.
                document.add(pdfPTable);
            } catch (DocumentException e) {
                e.printStackTrace();
            }


            // Three items per row, left to right, in key-list order; with seven keys the rows hold
            // 3, 3 and 1.
            PdfPTable innerTable = new PdfPTable(3);
            innerTable.setWidthPercentage(100);
            ArrayList<String> spareKeys = templateUserDefined.getKeys();
            TreeMap<String,Boolean> dataMap = templateUserDefined.getValuesMap();
            String key;

            // Keys come from the list and the check state from the map, so an item prints only if
            // it is in the list, whatever extra entries the map holds.
            for (int i = 0; i < spareKeys.size(); i++) {
                key = spareKeys.get(i);
                // Each key must have an entry in the map: a missing one unboxes null and throws
                // NullPointerException, which escapes this method because the loop sits outside
                // the try, and then generatePdf's catch closes the document.
                if (dataMap.get(key))
                    addContentsToTable(innerTable, "[X] " + key,very_small_bold_checked, 0,"highlighted");
                else
                    addContentsToTable(innerTable, "[ ] " + key, very_small_bold, 0);
            }

            // Two blank cells pad the last partial row, because iText leaves out a final row that
            // is not complete: with 7 keys, 7 plus 2 gives 9 cells, or three full rows.
            addContentsToTable(innerTable, "", very_small_bold, 0);
            addContentsToTable(innerTable, "", very_small_bold, 0);

            // Wrapping the grid in a single cell of a one-column table gives it iText's default
            // cell border, which frames the borderless item cells as one box.
            PdfPTable temp = new PdfPTable(1);
            temp.setWidthPercentage(100);
            temp.addCell(innerTable);
            try {
                document.add(temp);
            } catch (DocumentException e) {
                e.printStackTrace();
            }

            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Draws the remarks box and the outcome checkboxes, then the driver's and mechanic's signature
    // rows; a missing signature bitmap becomes an empty cell, so each row keeps its column count.
    private void createSegmentE(Document document) throws Exception {
        PdfPTable pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100);
        PdfPCell pdfPCell = new PdfPCell();
        pdfPCell.setBackgroundColor(BaseColor.GRAY);
        // Heading cell with gray fill; it keeps the default border because no border is set on it.
        pdfPCell.addElement(new Paragraph("REMARKS :",smallest_bold));
        pdfPTable.addCell(pdfPCell);

        // Passing 1 as borderBottom keeps the default box border, so the remarks text sits in a
        // framed cell under the heading.
        addContentsToTable(pdfPTable, templateEndDetail.getRemarks(), very_small_bold, 1);

        document.add(pdfPTable);


        // Four columns: the checkbox lines span all four, and the driver's row is label,
        // signature, blank, blank.
        PdfPTable innerTable = new PdfPTable(4);
        innerTable.setWidthPercentage(100);

        // Alignment 0 with rows 1 selects a colspan of 4, so this line fills a whole row by
        // itself.
        if(templateEndDetail.getCondition_of_the_above_vehicle_is_satisfactory())
            addContentsToTable(innerTable, "[X] CONDITION OF THE ABOVE VEHICLE IS SATISFACTORY",0, very_small_bold_checked, 1,4);
        else
            addContentsToTable(innerTable, "[ ] CONDITION OF THE ABOVE VEHICLE IS SATISFACTORY",0, very_small_bold, 1,4);

        addContentsToTable(innerTable, "REPORTING DRIVER'S SIGNATURE:",0, very_small_bold, 1,1);

        // Built before the try so that both the success path and the NullPointerException path add
        // the same borderless cell.
        PdfPCell pdfPCell1 = new PdfPCell();
        pdfPCell1.setBorder(Rectangle.NO_BORDER);
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is turned into PNG bytes because iText's Image.getInstance reads encoded
            // image bytes, not an Android Bitmap.
            templateEndDetail.getReporting_driver_signature().compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, stream);
            byte[] byteArray = stream.toByteArray();
            Image image = Image.getInstance(byteArray);
            // The image is scaled to 120 by 80 points, while setFixedHeight then pins the cell's
            // row height at 40 points.
            image.scaleAbsolute(120, 80);
            pdfPCell1.setImage(image);
            pdfPCell1.setFixedHeight(40);
            innerTable.addCell(pdfPCell1);
        } catch (NullPointerException e) {
            // A null bitmap makes compress throw NullPointerException; an empty cell goes in its
            // place so that the two blanks below still complete the four-column row.
            pdfPCell1.addElement(new Paragraph());
            innerTable.addCell(pdfPCell1);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The label and the signature take two of the four columns, and these two blanks close the
        // row so the next full-width line starts on a fresh row.
        addContentsToTable(innerTable, "", 0, very_small_bold, 1,1);
        addContentsToTable(innerTable, "", 0, very_small_bold, 1,1);


        // Each outcome line spans four columns, so each takes a row of its own.
        if(templateEndDetail.getAbove_defects_corrected())
            addContentsToTable(innerTable, "[X] ABOVE DEFECTS CORRECTED",0, very_small_bold_checked,  1,4);
        else
            addContentsToTable(innerTable, "[ ] ABOVE DEFECTS CORRECTED",0, very_small_bold,  1,4);


        if(templateEndDetail.getAbove_defects_need_not_be_corrected_for_safe_operation_of_vehicle())
            addContentsToTable(innerTable, "[X] ABOVE DEFECTS NEED NOT BE CORRECTED FOR SAFE OPERATION OF VEHICLE",0, very_small_bold_checked, 1,4);
        else
            addContentsToTable(innerTable, "[ ] ABOVE DEFECTS NEED NOT BE CORRECTED FOR SAFE OPERATION OF VEHICLE",0, very_small_bold, 1,4);


        try {
            // The table is added only after all of its rows are built; a DocumentException is
            // printed and the signature table below is still attempted.
            document.add(innerTable);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        // Each row is label, signature image, "Date:" and the date text, so the mechanic and the
        // reviewing driver take one four-cell row each.
        PdfPTable innerTableMechSignatures = new PdfPTable(4);
        innerTableMechSignatures.setWidthPercentage(100);

        // This is the Font overload, where the last two numbers are borderBottom and alignment: 0
        // and 0 give a borderless cell with alignment 0.
        addContentsToTable(innerTableMechSignatures, "MECHANIC'S SIGNATURE:", smallest_bold, 0,0);

        pdfPCell1 = new PdfPCell();
        pdfPCell1.setBorder(Rectangle.NO_BORDER);
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            templateEndDetail.getMechanic_signature().compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, stream);
            byte[] byteArray = stream.toByteArray();
            Image image = Image.getInstance(byteArray);
            image.scaleAbsolute(120, 80);
            pdfPCell1.setImage(image);
            pdfPCell1.setFixedHeight(40);
            innerTableMechSignatures.addCell(pdfPCell1);
        } catch (NullPointerException e) {
            pdfPCell1.addElement(new Paragraph());
            innerTableMechSignatures.addCell(pdfPCell1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same overload with alignment 1 instead of 0.
        addContentsToTable(innerTableMechSignatures, "Date:", smallest_bold, 0,1);
        // The date string is printed exactly as the template stores it, with no formatting here.
        addContentsToTable(innerTableMechSignatures, templateEndDetail.getMechanic_signature_date(), smallest_bold, 0,0);

        addContentsToTable(innerTableMechSignatures, "REVIEWING DRIVER'S SIGNATURE:", smallest_bold, 0,0);

        pdfPCell1 = new PdfPCell();
        pdfPCell1.setBorder(Rectangle.NO_BORDER);
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Same PNG-to-Image steps as the driver's signature above, with the same empty-cell
            // fallback when the bitmap is null.
            templateEndDetail.getDriver_signature().compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, stream);
            byte[] byteArray = stream.toByteArray();
            Image image = Image.getInstance(byteArray);
            image.scaleAbsolute(120, 80);
            pdfPCell1.setImage(image);
            pdfPCell1.setFixedHeight(40);
            innerTableMechSignatures.addCell(pdfPCell1);
        } catch (NullPointerException e) {
            pdfPCell1.addElement(new Paragraph());
            innerTableMechSignatures.addCell(pdfPCell1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        addContentsToTable(innerTableMechSignatures, "Date:", smallest_bold, 0,1);
        addContentsToTable(innerTableMechSignatures, templateEndDetail.getDriver_signature_date(), smallest_bold, 0,0);

        try {
            document.add(innerTableMechSignatures);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

    }

    // Draws the "FUEL DELIVERY" heading from the propane-equipment template and twelve checkboxes,
    // three per row; generatePdf calls it only when the propane flag is set.
    private void createSegmentPropEquip(Document document) throws Exception {
        PdfPTable pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100);
        PdfPCell pdfPCell = new PdfPCell();
        pdfPCell.setBackgroundColor(BaseColor.GRAY);
        pdfPCell.addElement(new Paragraph("FUEL DELIVERY",smallest_bold));
        pdfPTable.addCell(pdfPCell);

        document.add(pdfPTable);


        PdfPTable innerTable = new PdfPTable(3);
        innerTable.setWidthPercentage(100);
        // Each item follows one pattern: a true flag prints "[X]" in 7-point bold on a light-gray
        // cell through the String overload, and a false flag prints "[ ]" in 6-point bold with no
        // fill.
        if(templatePropaneEquipment.getChock_blocks())
            addContentsToTable(innerTable, "[X] Chock Blocks", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Chock Blocks",  very_small_bold, 0);


        if(templatePropaneEquipment.getControls())
            addContentsToTable(innerTable, "[X] Controls", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Controls",  very_small_bold, 0);


        if(templatePropaneEquipment.getDelivery_hose())
            addContentsToTable(innerTable, "[X] Delivery Hose", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Delivery Hose",  very_small_bold, 0);


        if(templatePropaneEquipment.getFittings())
            addContentsToTable(innerTable, "[X] Fittings", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Fittings",  very_small_bold, 0);


        if(templatePropaneEquipment.getHose_end_valve())
            addContentsToTable(innerTable, "[X] Hose End Valve", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Hose End Valve",  very_small_bold, 0);


        if(templatePropaneEquipment.getInternal_valve())
            addContentsToTable(innerTable, "[X] Internal Valve", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Internal Valve",  very_small_bold, 0);


        if(templatePropaneEquipment.getMeter_parts())
            addContentsToTable(innerTable, "[X] Meter Parts", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Meter Parts",  very_small_bold, 0);


        if(templatePropaneEquipment.getPump())
            addContentsToTable(innerTable, "[X] Pump", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Pump",  very_small_bold, 0);


        if(templatePropaneEquipment.getRemote_shut_off())
            addContentsToTable(innerTable, "[X] Remote Shut-Off", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Remote Shut-Off",  very_small_bold, 0);


        if(templatePropaneEquipment.getTank())
            addContentsToTable(innerTable, "[X] Tank", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Tank",  very_small_bold, 0);


        if(templatePropaneEquipment.getValves())
            addContentsToTable(innerTable, "[X] Valves", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Valves",  very_small_bold, 0);


        if(templatePropaneEquipment.getFire_extinguisher())
            addContentsToTable(innerTable, "[X] Fire Extinguisher", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Fire Extinguisher",  very_small_bold, 0);


        // Twelve items already fill four rows, so these two blanks form a fifth row of two cells,
        // which iText does not draw because it is incomplete.
        addContentsToTable(innerTable, "", very_small_bold, 0);
        addContentsToTable(innerTable, "", very_small_bold, 0);


        try {
            // Wrapped in a one-column table for the same framing as the other checklists.
            PdfPTable temp = new PdfPTable(1);
            temp.setWidthPercentage(100);
            temp.addCell(innerTable);
            document.add(temp);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    // Draws the truck-appearance heading and seven checkboxes, three per row; generatePdf calls it
    // only when the truck-appearance flag is set.
    private void createSegmentTruckApp(Document document) throws Exception {

        PdfPTable pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100);
        PdfPCell pdfPCell = new PdfPCell();
        pdfPCell.setBackgroundColor(BaseColor.GRAY);
        pdfPCell.addElement(new Paragraph("TRUCK APPEARANCE",smallest_bold));
        pdfPTable.addCell(pdfPCell);

        document.add(pdfPTable);


        PdfPTable innerTable = new PdfPTable(3);
        innerTable.setWidthPercentage(100);

        if(templateTruckAppearance.getInside_dash())
            addContentsToTable(innerTable, "[X] Inside Dash", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Inside Dash",  very_small_bold, 0);


        if(templateTruckAppearance.getDash_Seat_Cab_Door_Kicks())
            addContentsToTable(innerTable, "[X] Dash, Seat, Cab Door Kicks", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Dash, Seat, Cab Door Kicks",  very_small_bold, 0);


        if(templateTruckAppearance.getJams_Mats())
            addContentsToTable(innerTable, "[X] Jams, Mats", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Jams, Mats",  very_small_bold, 0);


        if(templateTruckAppearance.getWindows_etc())
            addContentsToTable(innerTable, "[X] Windows, etc.", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Windows, etc.",  very_small_bold, 0);


        if(templateTruckAppearance.getChrome_waxed_polished())
            addContentsToTable(innerTable, "[X] Chrome, Waxed and Polished", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Chrome, Waxed and Polished",  very_small_bold, 0);


        if(templateTruckAppearance.getWheels_highlighted())
            addContentsToTable(innerTable, "[X] Wheels, Highlighted", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Wheels, Highlighted",  very_small_bold, 0);


        if(templateTruckAppearance.getUnder_hood_clean_Dirt_Grease())
            addContentsToTable(innerTable, "[X] Under Hood, clean of Oil, Dirt and Grease", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Under Hood, clean of Oil, Dirt and Grease",  very_small_bold, 0);


        // Seven items plus these two blanks make nine cells, so the blanks fill the last two
        // columns of row three.
        addContentsToTable(innerTable, "", very_small_bold, 0);
        addContentsToTable(innerTable, "", very_small_bold, 0);


        try {
            PdfPTable temp = new PdfPTable(1);
            temp.setWidthPercentage(100);
            temp.addCell(innerTable);
            document.add(temp);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    // Draws the fluid-level heading and six checkboxes, three per row; generatePdf calls it only
    // when the fluid-level flag is set.
    private void createSegmentFluidLevels(Document document) throws Exception {

        PdfPTable pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100);
        PdfPCell pdfPCell = new PdfPCell();
        pdfPCell.setBackgroundColor(BaseColor.GRAY);
        pdfPCell.addElement(new Paragraph("FLUID LEVELS",smallest_bold));
        pdfPTable.addCell(pdfPCell);

        document.add(pdfPTable);


        PdfPTable innerTable = new PdfPTable(3);
        innerTable.setWidthPercentage(100);

        if(templateFluidLevels.getAir_tank_drain())
            addContentsToTable(innerTable, "[X] Air Tank Drain", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Air Tank Drain",  very_small_bold, 0);


        if(templateFluidLevels.getBattery_level())
            addContentsToTable(innerTable, "[X] Battery W. Level", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Battery W. Level",  very_small_bold, 0);


        if(templateFluidLevels.getBrake_fluid())
            addContentsToTable(innerTable, "[X] Brake Fluid", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Brake Fluid",  very_small_bold, 0);


        if(templateFluidLevels.getPower_steering())
            addContentsToTable(innerTable, "[X] Power Steering", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Power Steering",  very_small_bold, 0);


        if(templateFluidLevels.getOil_level())
            addContentsToTable(innerTable, "[X] Oil Level", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Oil Level",  very_small_bold, 0);


        if(templateFluidLevels.getWater())
            addContentsToTable(innerTable, "[X] Water", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Water",  very_small_bold, 0);


        // Six items fill two rows, so these two blanks start a third row of two cells, which iText
        // does not draw because it is incomplete.
        addContentsToTable(innerTable, "", very_small_bold, 0);
        addContentsToTable(innerTable, "", very_small_bold, 0);


        try {
            PdfPTable temp = new PdfPTable(1);
            temp.setWidthPercentage(100);
            temp.addCell(innerTable);
            document.add(temp);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    // Draws the trailer heading with its number and twelve trailer checkboxes, three per row;
    // generatePdf calls it only when the trailer flag is set.
    private void createSegmentC(Document document) throws Exception {

        PdfPTable pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100);
        PdfPCell pdfPCell = new PdfPCell();
        pdfPCell.setBackgroundColor(BaseColor.GRAY);
        // The trailer number is joined in by string concatenation, so a null value prints as the
        // text "null".
        pdfPCell.addElement(new Paragraph("TRAILER NO.: "+templateTrailerNo.getTrailers_no(), smallest_bold));
        pdfPTable.addCell(pdfPCell);

        document.add(pdfPTable);


        PdfPTable innerTable = new PdfPTable(3);
        innerTable.setWidthPercentage(100);

        if(templateTrailerNo.getBrake_connections())
            addContentsToTable(innerTable, "[X] Brake Connections", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Brake Connections",  very_small_bold, 0);


        if(templateTrailerNo.getHitch())
            addContentsToTable(innerTable, "[X] Hitch", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Hitch",  very_small_bold, 0);


        if(templateTrailerNo.getSuspension_system())
            addContentsToTable(innerTable, "[X] Suspension System", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Suspension System",  very_small_bold, 0);


        if(templateTrailerNo.getBrakes())
            addContentsToTable(innerTable, "[X] Brakes", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Brakes",  very_small_bold, 0);


        if(templateTrailerNo.getLanding_gear())
            addContentsToTable(innerTable, "[X] Landing Gear", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Landing Gear",  very_small_bold, 0);


        if(templateTrailerNo.getCoupling_devices())
            addContentsToTable(innerTable, "[X] Coupling Devices", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Coupling Devices",  very_small_bold, 0);


        if(templateTrailerNo.getLights_all())
            addContentsToTable(innerTable, "[X] Lights - All", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Lights - All",  very_small_bold, 0);


        if(templateTrailerNo.getTires())
            addContentsToTable(innerTable, "[X] Tires", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Tires",  very_small_bold, 0);

        if(templateTrailerNo.getCoupling_king_pin())
            addContentsToTable(innerTable, "[X] Coupling (King) Pin", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Coupling (King) Pin",  very_small_bold, 0);

        if(templateTrailerNo.getReflectors_reflective_tape())
            addContentsToTable(innerTable, "[X] Reflectors/Reflective Tape", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Reflectors/Reflective Tape",  very_small_bold, 0);

        if(templateTrailerNo.getWheels_and_rims())
            addContentsToTable(innerTable, "[X] Wheels and Rims", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Wheels and Rims",  very_small_bold, 0);

        if(templateTrailerNo.getOther())
            addContentsToTable(innerTable, "[X] Other", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Other",  very_small_bold, 0);



        // Twelve items fill four rows, so these blanks form an incomplete fifth row that iText
        // does not draw.
        addContentsToTable(innerTable, "", very_small_bold, 0);
        addContentsToTable(innerTable, "", very_small_bold, 0);


        try {
            PdfPTable temp = new PdfPTable(1);
            temp.setWidthPercentage(100);
            temp.addCell(innerTable);
            document.add(temp);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    // Draws the tractor heading and the main three-column checklist, where the position of each
    // cell comes only from the order of the addContentsToTable calls. Inserting or removing one
    // call shifts every later cell by one column.
    private void createSegmentB(Document document) throws Exception {

        // Four columns so that the two heading cells, each spanning two columns, split the row in
        // half.
        PdfPTable pdfPTable = new PdfPTable(4);
        pdfPTable.setWidthPercentage(100);
        PdfPCell pdfPCell = new PdfPCell();
        pdfPCell.setBackgroundColor(BaseColor.GRAY);
        pdfPCell.addElement(new Paragraph("TRACTOR/TRUCK NO.: "+templateTruckNo.getTruck_tractor_reading(), smallest_bold));
        pdfPCell.setColspan(2);
        pdfPTable.addCell(pdfPCell);

        pdfPCell = new PdfPCell();
        pdfPCell.setBackgroundColor(BaseColor.GRAY);
        pdfPCell.addElement(new Paragraph("ODOMETER READING: "+templateTruckNo.getOdometer_reading(), smallest_bold));
        pdfPCell.setColspan(2);
        pdfPTable.addCell(pdfPCell);

        document.add(pdfPTable);


        // The three columns read down as well as across: column three holds "Safety Equipment"
        // followed by its indented sub-items, and column two holds "Lights" followed by its
        // indented sub-items.
        PdfPTable innerTable = new PdfPTable(3);
        innerTable.setWidthPercentage(100);

        if(templateTruckNo.getAir_compressor())
            addContentsToTable(innerTable, "[X] Air Compressor", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Air Compressor",  very_small_bold, 0);


        if(templateTruckNo.getFront_axle())
            addContentsToTable(innerTable, "[X] Front Axle", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Front Axle",  very_small_bold, 0);


        if(templateTruckNo.getSafety_equipment())
            addContentsToTable(innerTable, "[X] Safety Equipment", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Safety Equipment",  very_small_bold, 0);


        if(templateTruckNo.getAir_lines())
            addContentsToTable(innerTable, "[X] Air Lines", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Air Lines",  very_small_bold, 0);


        if(templateTruckNo.getFuel_tanks())
            addContentsToTable(innerTable, "[X] Fuel Tanks", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Fuel Tanks",  very_small_bold, 0);


        // Indented labels with no box are sub-items: this one lands in column three of row two,
        // under "Safety Equipment".
        addContentsToTable(innerTable, "     Fire Extinguisher", very_small_bold, 0);

        if(templateTruckNo.getBattery())
            addContentsToTable(innerTable, "[X] Battery", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Battery",  very_small_bold, 0);

        if(templateTruckNo.getHorn())
            addContentsToTable(innerTable, "[X] Horn", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Horn",  very_small_bold, 0);

        addContentsToTable(innerTable, "     Flags/Flares/Fusees", very_small_bold, 0);

        if(templateTruckNo.getBelts_and_hoses())
            addContentsToTable(innerTable, "[X] Belts and Hoses", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Belts and Hoses",  very_small_bold, 0);

        if(templateTruckNo.getLights())
            addContentsToTable(innerTable, "[X] Lights", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Lights",  very_small_bold, 0);

        addContentsToTable(innerTable, "     Reflective Triangles", very_small_bold, 0);

        if(templateTruckNo.getBody())
            addContentsToTable(innerTable, "[X] Body", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Body",  very_small_bold, 0);

        // Column two of row five, the first line under "Lights" in row four.
        addContentsToTable(innerTable, "     Head/Stop", very_small_bold, 0);

        addContentsToTable(innerTable, "     Spare Bulbs and Fuses", very_small_bold, 0);

        if(templateTruckNo.getBrake_accessories())
            addContentsToTable(innerTable, "[X] Brake Accessories", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Brake Accessories",  very_small_bold, 0);


        addContentsToTable(innerTable, "     Tail/Dash", very_small_bold, 0);

        addContentsToTable(innerTable, "     Spare Seal Beam", very_small_bold, 0);

        if(templateTruckNo.getBrakes_parking())
            addContentsToTable(innerTable, "[X] Brakes, Parking", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Brakes, Parking",  very_small_bold, 0);

        // Column two of row seven, keeping the "Lights" sub-items stacked in that column.
        addContentsToTable(innerTable, "     Turn Indicators", very_small_bold, 0);

        if(templateTruckNo.getStarter())
            addContentsToTable(innerTable, "[X] Starter", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Starter",  very_small_bold, 0);

        if(templateTruckNo.getBrakes_service())
            addContentsToTable(innerTable, "[X] Brakes, Service", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Brakes, Service",  very_small_bold, 0);


        // Column two of row eight, the last "Lights" sub-item; the items after it fill rows in
        // plain left-to-right order.
        addContentsToTable(innerTable, "     Clearance/Marker", very_small_bold, 0);

        if(templateTruckNo.getSteering())
            addContentsToTable(innerTable, "[X] Steering", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Steering",  very_small_bold, 0);

        if(templateTruckNo.getClutch())
            addContentsToTable(innerTable, "[X] Clutch", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Clutch",  very_small_bold, 0);


        if(templateTruckNo.getMirrors())
            addContentsToTable(innerTable, "[X] Mirrors", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Mirrors",  very_small_bold, 0);

        if(templateTruckNo.getSuspension_system())
            addContentsToTable(innerTable, "[X] Suspension System", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Suspension System",  very_small_bold, 0);

        if(templateTruckNo.getCoupling_devices())
            addContentsToTable(innerTable, "[X] Coupling Devices", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Coupling Devices",  very_small_bold, 0);

        if(templateTruckNo.getMuffler())
            addContentsToTable(innerTable, "[X] Muffler", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Muffler",  very_small_bold, 0);

        if(templateTruckNo.getTire_chains())
            addContentsToTable(innerTable, "[X] Tire Chains", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Tire Chains",  very_small_bold, 0);

        if(templateTruckNo.getDefroster_heater())
            addContentsToTable(innerTable, "[X] Defroster/Heater", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Defroster/Heater",  very_small_bold, 0);

        if(templateTruckNo.getOil_pressure())
            addContentsToTable(innerTable, "[X] Oil Pressure", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Oil Pressure",  very_small_bold, 0);

        if(templateTruckNo.getTires())
            addContentsToTable(innerTable, "[X] Tires", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Tires",  very_small_bold, 0);

        if(templateTruckNo.getDrive_line())
            addContentsToTable(innerTable, "[X] Drive Line", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Drive Line",  very_small_bold, 0);

        if(templateTruckNo.getRadiator())
            addContentsToTable(innerTable, "[X] Radiator", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Radiator",  very_small_bold, 0);

        if(templateTruckNo.getTransmission())
            addContentsToTable(innerTable, "[X] Transmission", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Transmission",  very_small_bold, 0);

        if(templateTruckNo.getEngine())
            addContentsToTable(innerTable, "[X] Engine", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Engine",  very_small_bold, 0);

        if(templateTruckNo.getRear_end())
            addContentsToTable(innerTable, "[X] Rear End", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Rear End",  very_small_bold, 0);

        if(templateTruckNo.getTrip_recorder())
            addContentsToTable(innerTable, "[X] Trip Recorder", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Trip Recorder",  very_small_bold, 0);

        if(templateTruckNo.getExhaust())
            addContentsToTable(innerTable, "[X] Exhaust", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Exhaust",  very_small_bold, 0);

        if(templateTruckNo.getReflectors())
            addContentsToTable(innerTable, "[X] Reflectors", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Reflectors",  very_small_bold, 0);

        if(templateTruckNo.getWheels_and_rims())
            addContentsToTable(innerTable, "[X] Wheels and Rims", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Wheels and Rims",  very_small_bold, 0);

        if(templateTruckNo.getFifth_wheel())
            addContentsToTable(innerTable, "[X] Fifth Wheel", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Fifth Wheel",  very_small_bold, 0);

        // Holds column two of row fifteen open, so "Fifth Wheel" and "Windows" stay in columns one
        // and three.
        addContentsToTable(innerTable, "", very_small_bold, 0);

        if(templateTruckNo.getWindows())
            addContentsToTable(innerTable, "[X] Windows", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Windows",  very_small_bold, 0);

        if(templateTruckNo.getFluid_levels())
            addContentsToTable(innerTable, "[X] Fluid Levels", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Fluid Levels",  very_small_bold, 0);

        // Same spacer for row sixteen, between "Fluid Levels" and "Windshield Wipers".
        addContentsToTable(innerTable, "", very_small_bold, 0);

        if(templateTruckNo.getWindshield_wipers())
            addContentsToTable(innerTable, "[X] Windshield Wipers", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Windshield Wipers",  very_small_bold, 0);

        if(templateTruckNo.getFrame_and_assembly())
            addContentsToTable(innerTable, "[X] Frame and Assembly", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Frame and Assembly",  very_small_bold, 0);

        // Spacer for row seventeen, between "Frame and Assembly" and "Other".
        addContentsToTable(innerTable, "", very_small_bold, 0);

        if(templateTruckNo.getOther())
            addContentsToTable(innerTable, "[X] Other", very_small_bold_checked, 0,"highlighted");
        else
            addContentsToTable(innerTable, "[ ] Other",  very_small_bold, 0);

        // Row seventeen is already full, so this cell starts an eighteenth row of one cell, which
        // iText does not draw because it is incomplete.
        addContentsToTable(innerTable, "", very_small_bold, 0);


        try {
            PdfPTable temp = new PdfPTable(1);
            temp.setWidthPercentage(100);
            temp.addCell(innerTable);
            document.add(temp);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    // Draws the report title and subtitle, then a four-cell row of carrier, address, date and
    // time, then a full-width instruction line; it reads only the truck-number template.
    private void createSegmentA(Document document) {

        PdfPTable pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100);
        // The Font overload with borderBottom 0 and alignment 1 gives a borderless title cell;
        // this table has one column, so each line takes a row.
        addContentsToTable(pdfPTable, "DRIVER'S VEHICLE INSPECTION REPORT", largest,0, 1);
        addContentsToTable(pdfPTable, "AS REQUIRED BY THE D.O.T. FEDERAL MOTOR CARRIER SAFETY REGULATIONS ", very_smallest_bold, 0, 1);

        try {
            document.add(pdfPTable);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Four columns so the carrier, address, date and time cells share one row.
        PdfPTable innerTable = new PdfPTable(4);
        innerTable.setWidthPercentage(100);

        // Passing 1 as borderBottom keeps the default box border on these four cells, and null
        // template values print as "null".
        addContentsToTable(innerTable, "CARRIER: " + templateTruckNo.getCarrier(), smallest_bold, 1);
        addContentsToTable(innerTable, "ADDRESS: " + templateTruckNo.getAddress(), smallest_bold, 1);
        addContentsToTable(innerTable, "Date: " + templateTruckNo.getDate(), smallest_bold, 1);
        addContentsToTable(innerTable, "Time:" + templateTruckNo.getTime(), smallest_bold, 1);
        // This is the span overload: alignment 1, rows 1 and span 4 make one borderless cell
        // across all four columns.
        addContentsToTable(innerTable, "CHECK ANY DEFECTIVE ITEM AND GIVE DETAILS UNDER REMARKS",1, very_smallest_bold,  1,4);

        try {
            document.add(innerTable);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

    }

    // Only guarantees that document is not null; the real A4 document replaces it in generatePdf.
    private void initialise() {
        document = new Document();
    }

    // Writes creation date, author, keywords and title into the PDF's document information;
    // generatePdf calls it once, just after open.
    private void setDocumentProperty(Document document) {
        document.addCreationDate();
        document.addAuthor("Example Developer");
        document.addKeywords("Sample Carrier,pdf");
        document.addTitle("Sample Carrier, Inc");
    }

    // Builds the folder and a time-stamped name, records path, and creates the empty file; it
    // returns true only when createNewFile reports that a new file was made.
    private boolean createFileInCard() {
        // The folder sits directly under the external storage root.
        String folderPath = Environment.getExternalStorageDirectory() + File.separator + "VEHICLE_INSPECTION";
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1, and no field is zero-padded: at 14:07:09 on
        // day 5 of month index 2 the name is DVIR_3_5_<year>_14_7_9.pdf. Two reports in the same
        // second get the same name.
        pdfFileName = "DVIR_" + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.DAY_OF_MONTH) + "_" + calendar.get(Calendar.YEAR) + "_"
                + calendar.get(Calendar.HOUR_OF_DAY) + "_" + calendar.get(Calendar.MINUTE) + "_" + calendar.get(Calendar.SECOND) + ".pdf";
        try {
            File dir = new File(folderPath);
            // mkdirs creates any missing parent folders as well; its result is not checked, and a
            // failure shows up when createNewFile throws.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            pdf = new File(folderPath + File.separator + pdfFileName);
            // path is set before the file is created, so it names the target even when this method
            // returns false.
            path = pdf.getAbsolutePath();
            // createNewFile returns false without throwing when the file already exists, and that
            // result leads to the false return at the end.
            if (pdf.createNewFile()) {
                pdf.getAbsolutePath();
                return true;
            }
        } catch (Exception e) {
            // Any exception, such as an IOException from a missing folder or denied storage
            // access, is printed and turned into false.
            System.out.println("Exception in createFileInCard of ProcessingLogicClient is :" + e);
            return false;
        }
        return false;
    }

    private boolean checkMemoryCard() {
        String storageState = Environment.getExternalStorageState();
        // Only the fully mounted state passes; read-only media and unmounted or removed storage
        // all return false.
        if (storageState.equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    // Adds one paragraph holding a newline per iteration; a count of zero or less adds nothing.
    public void addNewLine(Document document, int noOfNewLines) throws Exception {
        for (int i = 0; i < noOfNewLines; i++) {
            document.add(new Paragraph("\n"));
        }
    }

    // Same as the four-argument version plus a light-gray fill; the checklists call it with any
    // String to shade checked items.
    public void addContentsToTable(PdfPTable pdfPTable, String text, Font font, int borderBottom, String chk) {
        PdfPCell pdfPCell = new PdfPCell();
        // Only 0 removes the border; any other value leaves iText's default box border on all four
        // sides, not just the bottom one.
        if (borderBottom == 0) {
            pdfPCell.setBorder(Rectangle.NO_BORDER);
        }

        pdfPCell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        pdfPCell.addElement(new Paragraph(text, font));
        pdfPTable.addCell(pdfPCell);
    }

    // Plain text cell: borderless when borderBottom is 0, otherwise boxed, with no fill.
    public void addContentsToTable(PdfPTable pdfPTable, String text, Font font, int borderBottom) {
        PdfPCell pdfPCell = new PdfPCell();
        if (borderBottom == 0) {
            pdfPCell.setBorder(Rectangle.NO_BORDER);
        }
        pdfPCell.addElement(new Paragraph(text, font));
        pdfPTable.addCell(pdfPCell);
    }

    // Callers pick this overload by putting the Font before the two ints, as in (table, text,
    // font, 0, 1); putting the int before the Font selects the span overloads instead.
    public void addContentsToTable(PdfPTable pdfPTable, String text, Font font, int borderBottom, int alignment) {
        PdfPCell pdfPCell = new PdfPCell();
        if (borderBottom == 0) {
            pdfPCell.setBorder(Rectangle.NO_BORDER);
        }
        Paragraph paragraph = new Paragraph(text, font);
        paragraph.setAlignment(alignment);
        pdfPCell.addElement(paragraph);
        pdfPTable.addCell(pdfPCell);
    }

    // Span overload like the six-argument one below, plus a fill parsed from the hex string by
    // WebColors.
    public void addContentsToTable(PdfPTable pdfPTable, String text, int alignment, Font font, int rows,int span, String chk) {
        PdfPCell pdfPCell = new PdfPCell();
        if (rows == 0) {
            pdfPCell.setRowspan(span);
        } else if (rows == 1) {
            pdfPCell.setColspan(span);
        }
        Paragraph paragraph = new Paragraph(text, font);
        paragraph.setAlignment(alignment);
        pdfPCell.setBackgroundColor(WebColors.getRGBColor("#A00000"));
        pdfPCell.addElement(paragraph);
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        pdfPTable.addCell(pdfPCell);
    }

    // rows decides what span means: 0 makes it a rowspan, 1 a colspan, and any other value leaves
    // the cell at one row by one column. The cell is always borderless.
    public void addContentsToTable(PdfPTable pdfPTable, String text, int alignment, Font font, int rows,int span) {
        PdfPCell pdfPCell = new PdfPCell();
        if (rows == 0) {
            pdfPCell.setRowspan(span);
        } else if (rows == 1) {
            pdfPCell.setColspan(span);
        }
        Paragraph paragraph = new Paragraph(text, font);
        paragraph.setAlignment(alignment);
        pdfPCell.addElement(paragraph);
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        pdfPTable.addCell(pdfPCell);
    }

    // The two texts are stacked and centred inside a nested one-column table; the outer cell spans
    // as rows and span direct and keeps its default border, while the inner cells are borderless.
    public void addContentsToTable(PdfPTable pdfPTable, String text1, String text2, int alignment, Font font, int rows,int span) {
        PdfPCell pdfPCell = new PdfPCell();

        if (rows == 0) {
            pdfPCell.setRowspan(span);
        } else if (rows == 1) {
            pdfPCell.setColspan(span);
        }
        PdfPTable pdfPTable1 = new PdfPTable(1);
        PdfPCell pdfPCell1 = new PdfPCell();
        pdfPCell1.setBorder(Rectangle.NO_BORDER);
        Paragraph paragraph1 = new Paragraph(text1, font);
        paragraph1.setAlignment(Paragraph.ALIGN_CENTER);
        pdfPCell1.addElement(paragraph1);
        pdfPTable1.addCell(pdfPCell1);

        PdfPCell pdfPCell2 = new PdfPCell();
        pdfPCell2.setBorder(Rectangle.NO_BORDER);
        Paragraph paragraph2 = new Paragraph(text2, font);
        paragraph2.setAlignment(Paragraph.ALIGN_CENTER);
        pdfPCell2.addElement(paragraph2);
        pdfPTable1.addCell(pdfPCell2);

        // The nested table is wrapped in a paragraph before being added, so it takes part in the
        // cell's text flow.
        Paragraph paragraph = new Paragraph();
        paragraph.add(pdfPTable1);
        pdfPCell.addElement(paragraph);
        pdfPTable.addCell(pdfPCell);
    }

    // Keeps the default box border and spans one row by one column.
    public void addContentsToTable(PdfPTable pdfPTable, String text, int alignment, Font font) {
        PdfPCell pdfPCell = new PdfPCell();
        Paragraph paragraph = new Paragraph(text, font);
        paragraph.setAlignment(alignment);
        pdfPCell.addElement(paragraph);
        pdfPTable.addCell(pdfPCell);
    }

    // Builds a two-column nested table with text1 across the full width and text2 and text3 side
    // by side below it, and adds that table as one cell of pdfPTable.
    public void addContentsToTable_inTriangle(PdfPTable pdfPTable, String text1, String text2, String text3, int alignment, Font font) {

        PdfPTable pdfPTable1 = new PdfPTable(2);

        PdfPCell pdfPCell1 = new PdfPCell();
        pdfPCell1.setBorder(Rectangle.NO_BORDER);
        pdfPCell1.setColspan(2);
        pdfPCell1.addElement(new Paragraph(text1, font));
        pdfPTable1.addCell(pdfPCell1);


        PdfPCell pdfPCell2 = new PdfPCell();
        pdfPCell2.setBorder(Rectangle.NO_BORDER);
        pdfPCell2.addElement(new Paragraph(text2, font));
        pdfPTable1.addCell(pdfPCell2);

        PdfPCell pdfPCell4 = new PdfPCell();
        pdfPCell4.setBorder(Rectangle.NO_BORDER);
        pdfPCell4.addElement(new Paragraph(text3, font));
        pdfPTable1.addCell(pdfPCell4);

        // Adding a table through addCell places it in a cell with the default border, so the
        // three-text block is framed.
        pdfPTable.addCell(pdfPTable1);
    }
}
