/*
 * Callback that receives a list of PDF strings when a PDF is clicked.
 */
package com.fenvotec.dvir.interfaces;

import java.util.ArrayList;

public interface PdfClickListener {
    void onClickPdf(ArrayList<String> listPdf);
}
