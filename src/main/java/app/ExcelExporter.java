/*
 * Turns delimited text into exported files. One path writes the text as a CSV and shares it by
 * email. The other two rewrite one sheet of an existing .xlsx or .xls workbook in place. Both
 * workbook writers apply the same rules. Lines become rows and each field is cut at an extra-info
 * separator. The first row is a styled header, and numeric-looking fields in later rows are stored
 * as numbers. Column widths follow the longest text in each column. Only the .xls path turns the
 * extra info into cell comments, through addCellComment.
 */
package app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

import jaldanor.studyTime.R;

public class ExcelExporter {
    /**
     * Tag for most of this class's log lines; the write steps in the workbook methods log under
     * their own tags.
     */
    private final static String logTag = "k";

    /**
     * Attaches text as a cell comment and does nothing for null or empty text. Every comment box
     * gets the same fixed anchor: from column 1, row 1 to column 6, row 5, with 100-unit offsets
     * at both corners. So the box does not follow the position of its cell.
     */
    public static void addCellComment(String text, HSSFCell cell, HSSFWorkbook workbook, HSSFSheet sheet)
    {
        if (text != null && text.length() > 0) {
            HSSFClientAnchor anchor = new HSSFClientAnchor(100, 100, 100, 100, (short) 1, 1, (short) 6, 5);
            HSSFPatriarch drawing = sheet.createDrawingPatriarch();
            HSSFComment comment = drawing.createComment(anchor);
            HSSFRichTextString str = new HSSFRichTextString(text);
            comment.setString(str);

            cell.setCellComment(comment);
        }
    }

    /**
     * Writes sData to a CSV in sPath and shares it by email. It returns what the share call
     * returns. Any exception, from file creation through sharing, is logged and gives false.
     */
    @SuppressLint("DefaultLocale")
    public static boolean exportData(Activity activity, String sData, Date dDesde, Date dHasta, String sPath)
    {
        Log.d(logTag, "exportData()");
        boolean bResult = false;
        try {
            DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            // With an app name of "My App" this gives My_App_<from>_<to>.csv, with both dates
            // formatted as yyyyMMdd.
            String sFilename = String.format(Locale.getDefault(), "%s_%s_%s.csv", activity.getString(R.string.app_name).replace(' ', '_'), df.format(dDesde), df.format(dHasta));
            File file = new File(sPath + File.separator + sFilename);
            // The export folder is made here too, as the Excel export does, so a first CSV export works.
            file.getParentFile().mkdirs();
            if (!file.exists()) {
                file.createNewFile();
            }
            // Passing false truncates the file, so an earlier export with the same name is
            // replaced, not appended to.
            final FileOutputStream o = new FileOutputStream(file, false);
            try {
                // Characters with no ISO-8859-1 form are written as replacement bytes by the
                // encoder, not rejected.
                final OutputStreamWriter s = new OutputStreamWriter(o, "ISO-8859-1");
                s.write(sData);
                // Closing the writer flushes its encoded buffer into o. The finally block still
                // closes o if the write throws.
                s.close();
            } finally {
                o.close();
            }

            // Unlike the file name, the subject keeps the spaces in the app name and adds the
            // Inform string before the dates.
            String sSubject = String.format(Locale.getDefault(), "%s_%s_%s_%s", activity.getString(R.string.app_name), activity.getString(R.string.Inform), df.format(dDesde), df.format(dHasta));
            bResult = ShareHelper.shareFileByEmail(sSubject, "text/csv", file, activity);
        }
        catch (Exception e) {
            Log.e(logTag, String.format("exportData(): Excepcion: %s", e.getMessage()));
        }
        return bResult;
    }

    /**
     * Loads the existing workbook in file and rebuilds the sheet at index iPos from sInfo, then
     * writes the workbook back over the same file. It returns true only when the write and the
     * close both succeed. An out-of-range iPos, an unreadable file or any other exception is
     * logged and gives false.
     */
    @SuppressLint("DefaultLocale")
    public static boolean writeXlsxInfo(Context context, File file, String sInfo, char cChar, int iPos, String sAdditionalInfoSeparator)
    {
        boolean bResult = false;
        Log.d(logTag, String.format("copyInfoToExcelFile() sInfo: %s\ncChar:%c, iPos:%d", sInfo, cChar, iPos));
        try
        {
            // The cast to XSSFCellStyle below needs an .xlsx workbook, so an .xls file makes the
            // method fail and return false.
            Workbook wb = WorkbookFactory.create(new FileInputStream(file));
            Sheet sheet1 = wb.getSheetAt(iPos);

            // Header style
            XSSFCellStyle cs = (XSSFCellStyle) wb.createCellStyle();
            cs.setFillForegroundColor(IndexedColors.LIGHT_BLUE.getIndex());
            cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);

            // split drops trailing empty strings, so a final newline in sInfo adds no empty row.
            // Rows below the last line written keep whatever the sheet already held.
            String[] rows = sInfo.split("\n");
            int iRowPosition = 0;
            List<Integer> colWidth = new ArrayList<>();
            boolean first = true;
            for (String row : rows) {
                Row dataRow = sheet1.createRow(iRowPosition);
                // cChar is put inside a regex character class, so a delimiter such as '|' or '.'
                // is matched literally. For example, "a|b|c" gives three cells.
                String[] columns = row.split(String.format("[%c]", cChar));
                int cellPosition = 0;
                for (String column : columns) {
                    if (column == null) { column = ""; }
                    else {
                        // Only the value is written; the additional info is ignored here
                        String[] cells = column.split(sAdditionalInfoSeparator);
                        column = cells[0];
                    }
                    Cell c = dataRow.createCell(cellPosition);
                    // Header cells are always text, even when they look numeric.
                    if (first) {  // First row is the header
                        c.setCellType(Cell.CELL_TYPE_STRING);
                        c.setCellStyle(cs);
                        c.setCellValue(column);
                    }
                    else {
                        // isNumeric accepts a comma or a dot as the decimal mark. The comma is
                        // swapped for a dot so parseDouble reads " 3,5 " as 3.5; parseDouble also
                        // ignores the surrounding spaces.
                        if (NumberFormatter.isNumeric(column)) {
                            c.setCellType(Cell.CELL_TYPE_NUMERIC);
                            double dValue = Double.parseDouble(column.replace(',','.'));
                            c.setCellValue(dValue);
                        }
                        else {
                            c.setCellValue(column);
                        }
                    }

                    // When a row has more fields than any earlier row, the list grows. Otherwise
                    // it keeps the longest text length per column, header included. For numbers,
                    // the source text length is used.
                    if (colWidth.size() < cellPosition + 1) {
                        colWidth.add(column.length());
                    } else if (column.length() > colWidth.get(cellPosition)) {
                        colWidth.set(cellPosition, column.length());
                    }

                    cellPosition++;
                }
                iRowPosition++;
                first = false;
            }

            // A column whose longest text is 186 characters gets 65100 and still fits. From 187
            // characters (65450), the 65280 cap applies.
            for (int i = 0; i < colWidth.size(); i++) {
                // Width is in 1/256 of a character, so 350 per character gives about 1.4
                // characters of room. Ten characters give 3500. Widths beyond the 255-character
                // limit are capped at that limit.
                sheet1.setColumnWidth(i, Math.min(colWidth.get(i) * 350, 255 * 256));
            }

            // Write the output to a file
            FileOutputStream out = null;
            try
            {
                // The workbook was loaded from a stream, so the same file can be truncated and
                // rewritten here.
                out = new FileOutputStream(file);
                wb.write(out);
                bResult = true;
                Log.d("FileUtils", "Writing file" + file);
            }
            catch (IOException e)
            {
                Log.w("FileUtils", "Error writing " + file, e);
            }
            catch (Exception e)
            {
                Log.w("FileUtils", "Failed to save file", e);
            } finally {
                // If close throws, the outer catch sets the result to false even though the write
                // itself went through.
                if (null != out)
                    out.close();
            }
        }
        catch (Exception e)
        {
            Log.e(logTag, "copyInfoToExcelFile()" + e);
            e.printStackTrace();
            bResult = false;
        }
        return bResult;
    }

    /**
     * Does the same rebuild as writeXlsxInfo for an .xls workbook. The header row is blue-grey.
     * The text after the extra-info separator becomes a comment on the cell. It returns true only
     * if writing and closing the file succeed; a missing file, a bad index or any exception is
     * logged and gives false.
     */
    public static boolean writeXlsInfo(Context context, File file, String sInfo, char cChar, int iPos, String sAdditionalInfoSeparator)
    {
        boolean bResult = false;

        Log.d(logTag, String.format("copyInfoToExcelFile() sInfo: %s\ncChar:%c, iPos:%d", sInfo, cChar, iPos));
        try
        {
            // Read file
            InputStream myInput = new FileInputStream(file);

            // Create a POIFSFileSystem object
            try
            {
                // POIFSFileSystem reads the whole stream into memory, which is what lets the same
                // file be overwritten afterwards.
                POIFSFileSystem myFileSystem = new POIFSFileSystem(myInput);

                // Create a workbook using the File System
                HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem, true);

                // Get the sheet at iPos from the workbook
                HSSFSheet mySheet = myWorkBook.getSheetAt(iPos);

                CellStyle style = myWorkBook.createCellStyle();
                style.setFillForegroundColor(IndexedColors.BLUE_GREY.getIndex());
                style.setFillPattern(FillPatternType.SOLID_FOREGROUND);

                CellStyle altStyle = myWorkBook.createCellStyle();
                altStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
                altStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

                String[] rows = sInfo.split("\n");
                int iRowPosition = 0;
                List<Integer> colWidth = new ArrayList<>();
                boolean first = true;
                for (String row : rows) {
                    HSSFRow dataRow = mySheet.createRow(iRowPosition);
                    String[] columns = row.split(String.format("[%c]", cChar));
                    int cellPosition = 0;
                    for (String column : columns) {
                        // Reset for every field, so a comment never carries over to the next cell.
                        String sComment = "";
                        if (column == null) { column = ""; }
                        else {
                            String[] cells = column.split(sAdditionalInfoSeparator);
                            column = cells[0];
                            // Only the second piece becomes the comment. With "@", the field
                            // "12@late@x" gives the value 12 and the comment "late", and "x" is
                            // dropped.
                            if (cells.length > 1) { sComment = cells[1]; }
                        }
                        HSSFCell c = dataRow.createCell(cellPosition);
                        if (first) {  // First row is the header
                            c.setCellType(HSSFCell.CELL_TYPE_STRING);
                            c.setCellStyle(style);
                            c.setCellValue(column);
                        }
                        else {
                            if (NumberFormatter.isNumeric(column)) {
                                c.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                                double dValue = Double.parseDouble(column.replace(',','.'));
                                c.setCellValue(dValue);
                            }
                            else {
                                c.setCellValue(column);
                            }
                        }

                        // A comment of "#" means no comment
                        if (sComment == "" || sComment.trim().equals("#")) {

                        }
                        else {
                            ExcelExporter.addCellComment(sComment, c, myWorkBook, mySheet);
                        }

                        if (colWidth.size() < cellPosition + 1) {
                            colWidth.add(column.length());
                        } else if (column.length() > colWidth.get(cellPosition)) {
                            colWidth.set(cellPosition, column.length());
                        }

                        cellPosition++;
                    }
                    iRowPosition++;
                    first = false;
                }

                for (int i = 0; i < colWidth.size(); i++) {
                    // Widths use the same 350-per-character rule and the same cap as the .xlsx
                    // path.
                    mySheet.setColumnWidth(i, Math.min(colWidth.get(i) * 350, 255 * 256));
                }

                // Write the output to a file
                FileOutputStream myOutput = null;
                try
                {
                    // This truncates the original file. A failure after this point can leave the
                    // file incomplete.
                    myOutput = new FileOutputStream(file);
                    myWorkBook.write(myOutput);
                    bResult = true;
                    Log.d("copyInfoToExcelFile", "Writing file" + file);

                }
                catch (IOException e)
                {
                    Log.w("copyInfoToExcelFile", "Error writing " + file, e);
                }
                catch (Exception e)
                {
                    Log.w("copyInfoToExcelFile", "Failed to save file", e);
                }finally {
                    if (null != myOutput)
                        myOutput.close();
                }
            }
            catch(Exception e)
            {
                // Errors from parsing, building or closing the workbook land here and force false.
                Log.d(logTag, "copyInfoToExcelFile()" + e.getMessage());
                e.printStackTrace();
                bResult = false;
            }
        } catch (Exception e) {
            // Reached mainly when the input file cannot be opened. The result stays false.
            Log.d(logTag, "copyInfoToExcelFile()" + e.getMessage());
            e.printStackTrace();
        }
        return bResult;
    }
}
