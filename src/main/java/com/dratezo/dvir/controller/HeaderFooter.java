/*
 * Draws a running header and a small-print footer on each PDF page as iText page events fire.
 * Opening the document fills header[0], each chapter fills header[1] and restarts pagenumber at 1,
 * and each page start increments pagenumber. At page end, the parity of the writer's page number
 * picks which header is drawn at the top of the art box and on which side. A fixed sentence is
 * then centered along the bottom edge of the same box.
 */
package com.dratezo.dvir.controller;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

class HeaderFooter extends PdfPageEventHelper {
    /**
     * Slot 0 is drawn on even pages and slot 1 on odd ones; slot 1 stays null until a chapter
     * event fires.
     */
    Phrase[] header = new Phrase[2];
    int pagenumber;

    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
        header[0] = new Phrase("");

    }

    @Override
    public void onChapter(PdfWriter writer, Document document,
                          float paragraphPosition, Paragraph title) {
        header[1] = new Phrase("");
        pagenumber = 1;
    }

    @Override
    public void onStartPage(PdfWriter writer, Document document) {
        pagenumber++;
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        Rectangle rect = writer.getBoxSize("art");
        // Page 4 gives 0, so header[0] is right-aligned at the top-right corner; page 3 gives 1,
        // so header[1] is left-aligned at the top-left corner.
        switch (writer.getPageNumber() % 2) {
            case 0:
                ColumnText.showTextAligned(writer.getDirectContent(),
                        Element.ALIGN_RIGHT, header[0],
                        rect.getRight(), rect.getTop(), 0);
                break;
            case 1:
                ColumnText.showTextAligned(writer.getDirectContent(),
                        Element.ALIGN_LEFT, header[1],
                        rect.getLeft(), rect.getTop(), 0);
                break;

        }


        Paragraph paragraph = new Paragraph("Brought to you by fleetvendor.example  To see how other delivery and service companies are reducing costs and increasing revenues visit fleetvendor.example today." ,
                new Font(Font.FontFamily.TIMES_ROMAN, 6, Font.NORMAL));

        // The x position is the box's horizontal midpoint, so a left edge of 36 and a right edge
        // of 559 give 297.5.
        ColumnText.showTextAligned(writer.getDirectContent(),
                Element.ALIGN_CENTER, paragraph,
                (rect.getLeft() + rect.getRight()) / 2, rect.getBottom(), 0);

    }
}
