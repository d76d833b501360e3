/*
 * Draws text on a fixed 240 by 320 screen in several modes: credits that scroll up between black
 * bars, a pair of closing bars, a typewriter display that wraps a string into lines and pages and
 * reveals one character per call, a paged list, and plain or outlined strings. All state is static
 * and shared by every caller. The first draw, while pages is null, runs layoutText to build the
 * pages. The draw, page and advance methods then move pageIndex, lineIndex and charOffset through
 * them until clearPages drops them, so the next draw lays out new text.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.UiText;

public final class PagedText
{
  /**
   * Height in pixels of the black bars drawCredits paints at top and bottom. It grows by one per
   * call up to 30 before scrolling starts and shrinks back to 0 once phase is 1.
   */
  private static int barHeight;
  /**
   * Pixels the credit lines have moved up; it grows by 4 per scrolling call.
   */
  private static int scrollOffset;
  /**
   * 0 while the credit bars open and the text scrolls, 1 while the bars close; beginFadeOut jumps
   * straight to 1.
   */
  private static int phase;
  /**
   * Credit lines drawn by drawCredits. They must be set before it runs, and drawCredits sets them
   * to null when the credits end.
   */
  public static String lines[];
  /**
   * Set by updateFade once its bars pass 80 pixels and kept until clearFinished.
   */
  private static boolean finished;
  private static int fadeHeight;
  /**
   * Count of characters of the current line revealed so far by drawPageLines.
   */
  private static int charOffset;
  /**
   * Number of lines on the current page drawn in full; the page is complete once this reaches the
   * page length.
   */
  private static byte lineIndex;
  private static byte pageIndex;
  private static boolean showFullOnLayout;
  private static boolean spare;
  /**
   * Wrapped lines grouped by page. Null means the next drawPageLines or drawAllLines call lays out
   * its text first.
   */
  private static String[][] pages;
  /**
   * Zero-based page shown by drawListPage. listPageCount is recomputed on each draw and bounds
   * nextListPage.
   */
  private static int listPage;
  private static int listPageCount;

  public PagedText()
  {
  }

  static
  {
    Static.regClass(12);
    cinitclone();
  }
  
  /**
   * Resets the animation fields and the list page. lines, pages and the page cursor are left as
   * they are, unlike clears.
   */
  public static void cinitclone()
  {
    barHeight = 0;
    scrollOffset = 0;
    phase = 0;
    finished = false;
    fadeHeight = 0;
    spare = false;
    listPage = 0;
  }

  /**
   * Call once per frame. It returns false while the animation runs and true on the call after the
   * bars have closed, having reset phase, scrollOffset and lines so a new run can start.
   */
  public static boolean drawCredits(Graphics graphics)
  {
    Transition.fillScreen(graphics, 11161344);
    // Rows that fit in the 260-pixel text area plus two spare, so partly visible rows at either
    // edge are still drawn; with a font height of 16 this is 260 / 18 + 2 = 16.
    int i = 260 / (Constants.fontHeight + 2) + 2;
    if (phase == 0)
    {
      if (barHeight >= 30)
      {
        graphics.setClip(0, 15, 240, 260);
        graphics.setFont(Constants.font);
        graphics.setColor(16777215);
        int j = 0;
        // Line m sits at y = 290 - scrollOffset + m * (fontHeight + 2), and rows above y 30 are
        // skipped. With scrollOffset 300 and font height 16 the first row is at -10, so (30 + 10)
        // / 18 = 2 rows are skipped.
        if (30 - (290 - scrollOffset) > 0)
          j = (30 - (290 - scrollOffset)) / (Constants.fontHeight + 2);
        int k = j + i > lines.length ? lines.length : j + i;
        for (int m = j; m < k; m++)
          drawCenteredText(graphics, lines[m], -1, 290 - scrollOffset + m * (Constants.fontHeight + 2), 16777215, 0, 20);
        scrollOffset += 4;
        // Scrolling ends once the text has moved by the height of all lines plus one row plus 260
        // pixels.
        if (scrollOffset > (lines.length + 1) * (Constants.fontHeight + 2) + 320 - 60)
          phase = 1;
      }
      else
      {
        barHeight += 1;
      }
    }
    else if (barHeight > 0)
    {
      barHeight -= 1;
    }
    else
    {
      phase = 0;
      scrollOffset = 0;
      lines = null;
      return true;
    }
    // Bars and key label are painted after the text so they cover it.
    Transition.resetClipArea(graphics, 0, 0, 240, 320);
    graphics.setColor(0);
    graphics.fillRect(0, 0, 240, barHeight);
    graphics.fillRect(0, 320 - barHeight, 240, barHeight);
    drawLabels(graphics, null, UiText.creditsKeyLabel, 240, 320, 0);
    return false;
  }

  /**
   * Call once per frame after resetFade. It paints the bars before testing, so starting from 0 the
   * 42nd call, with the bars at 82, returns true. fadeHeight is not reset here.
   */
  public static boolean updateFade(Graphics graphics)
  {
    Transition.resetClip(graphics);
    graphics.setColor(0);
    graphics.fillRect(0, 0, 240, fadeHeight);
    graphics.fillRect(0, 320 - fadeHeight, 240, fadeHeight);
    if (fadeHeight > 80)
    {
      finished = true;
      return true;
    }
    fadeHeight += 2;
    return false;
  }

  public static void resetFade()
  {
    fadeHeight = 0;
  }

  public static void clearFinished()
  {
    finished = false;
  }

  public static boolean isFinished()
  {
    return finished;
  }

  public static void beginFadeOut()
  {
    phase = 1;
  }

  /**
   * Lines before lineIndex are drawn whole and the current line up to charOffset, then charOffset
   * grows by one. A line of length 3 takes four calls showing 0, 1, 2 and 3 characters; on the
   * fourth the cursor moves to the next line with charOffset back at 0. text is read only when
   * pages is null.
   */
  public static void drawPageLines(Graphics graphics, String text, int color, int x, int y, int width, int height)
  {
    if (pages == null)
      layoutText(text, width, height);
    graphics.setFont(Constants.font);
    graphics.setColor(color);
    for (int j = 0; j < pages[pageIndex].length; j++)
      if (j < lineIndex)
        graphics.drawString(pages[pageIndex][j], x, y + Constants.fontHeight * j, 20);
    if (lineIndex < pages[pageIndex].length)
    {
      if (charOffset > 0)
        graphics.drawSubstring(pages[pageIndex][lineIndex], 0, charOffset, x, y + Constants.fontHeight * lineIndex, 20);
      if (charOffset < pages[pageIndex][lineIndex].length())
      {
        charOffset += 1;
      }
      else
      {
        charOffset = 0;
        lineIndex = (byte)(lineIndex + 1);
      }
    }
  }

  /**
   * Shows the whole current page at once. Layout uses width 220 and drawing uses x 10, whatever
   * width and x are passed. Setting lineIndex to the page length makes isPageDone true.
   */
  public static void drawAllLines(Graphics graphics, String text, int color, int x, int y, int width, int height)
  {
    if (pages == null)
      layoutText(text, 220, height);
    lineIndex = (byte)pages[pageIndex].length;
    graphics.setFont(Constants.font);
    graphics.setColor(color);
    for (int i = 0; i < pages[pageIndex].length; i++)
      if (i < lineIndex)
        graphics.drawString(pages[pageIndex][i], 10, y + Constants.fontHeight * i, 20);
  }

  /**
   * Splits text into lines no wider than width, groups them into pages of height / fontHeight
   * lines, and puts the cursor at the start of the first page. j indexes rest, k is the pixel
   * width of rest up to j, and m counts characters since the last space, that is, the length of
   * the word being built.
   */
  private static void layoutText(String text, int width, int height)
  {
    Font font = Constants.font;
    String rest = text;
    String[] lineList;
    if (rest != null)
    {
      // A line narrower than 'O' could leave j at 0 when wrapping, cutting an empty line without
      // shrinking rest.
      if (width < font.charWidth('O'))
        width = font.charWidth('O');
      int j = 0;
      int k = 0;
      Vector vector = new Vector();
      int m = 0;
      while (true)
      {
        // The remainder is always added as the last line, so text ending in a newline yields an
        // empty last line.
        if (rest.length() <= j)
        {
          vector.addElement(rest);
          lineList = new String[vector.size()];
          vector.copyInto(lineList);
          break;
        }
        char c = rest.charAt(j);
        switch (c)
        {
        // Backspace and carriage return are removed without moving j, so the next character is
        // examined at the same index.
        case '\b':
          {
            StringBuffer buffer = new StringBuffer(rest);
            buffer.deleteCharAt(j);
            rest = buffer.toString();
          }
          break;
        // The tab becomes two wide spaces, which are then measured as ordinary word characters,
        // not as ' '.
        case '\t':
          {
            StringBuffer buffer = new StringBuffer(rest);
            buffer.deleteCharAt(j);
            buffer.insert(j, "　　");
            rest = buffer.toString();
          }
          break;
        case '\n':
          vector.addElement(rest.substring(0, j));
          rest = rest.substring(j + 1);
          k = 0;
          j = 0;
          m = 0;
          break;
        case '\f':
          // form feed forces a page break
          {
            StringBuffer buffer = new StringBuffer(rest);
            buffer.deleteCharAt(j);
            rest = buffer.toString();
            if (j > 0)
            {
              // the text before it ends its line
              vector.addElement(rest.substring(0, j));
              rest = rest.substring(j);
              k = 0;
              j = 0;
              m = 0;
            }
            // splitPages treats this marker as a page break and drops it, so it never becomes a
            // drawn line.
            vector.addElement("下一页");
          }
          break;
        case '\r':
          {
            StringBuffer buffer = new StringBuffer(rest);
            buffer.deleteCharAt(j);
            rest = buffer.toString();
          }
          break;
        default:
          // Example with width 50 and 10-pixel characters on "ab cdef": after "ab cd" k is 50, and
          // 'e' would make it 60. Since m is 2 and j is 5, j moves back to 3, giving the line "ab
          // " and leaving "cdef". A space never triggers a wrap, so trailing spaces may overhang
          // width.
          if ((k + font.charWidth(c) > width) && (c != ' '))
          {
            // wrap before the current word, or inside it when it fills the line alone
            if (m < j)
              j -= m;
            vector.addElement(rest.substring(0, j));
            rest = rest.substring(j);
            k = 0;
            j = 0;
            m = 0;
          }
          else if (c == ' ')
          {
            m = 0;
            j++;
            k += font.charWidth(c);
          }
          else
          {
            // '&' and '^' take no width
            if ((c != '&') && (c != '^'))
              k += font.charWidth(c);
            j++;
            m++;
          }
          break;
        }
      }
    }
    else
    {
      lineList = null;
    }
    // linesPerPage must be at least 1, so height must be at least fontHeight; a height of 100 with
    // font height 16 gives 6.
    pages = splitPages(lineList, height / Constants.fontHeight);
    pageIndex = 0;
    lineIndex = 0;
    charOffset = 0;
    if (showFullOnLayout)
      showFullPage();
    showFullOnLayout = false;
  }

  public static void showFullPage()
  {
    lineIndex = (byte)pages[pageIndex].length;
  }

  public static boolean isPageDone()
  {
    return lineIndex >= pages[pageIndex].length;
  }

  /**
   * Moves to the next page and restarts typing there; on the last page it returns false and leaves
   * the cursor alone.
   */
  public static boolean nextPage()
  {
    if (pageIndex < pages.length - 1)
    {
      pageIndex = (byte)(pageIndex + 1);
      charOffset = 0;
      lineIndex = 0;
      return true;
    }
    return false;
  }

  public static void prevPage()
  {
    if (pageIndex > 0)
    {
      pageIndex = (byte)(pageIndex - 1);
      charOffset = 0;
      lineIndex = 0;
    }
  }

  public static boolean hasNextPage()
  {
    return pageIndex < pages.length - 1;
  }

  public static void clearPages(boolean flag)
  {
    pages = null;
    showFullOnLayout = false;
  }

  /**
   * Handles one advance step. A page still typing is completed at once, and a complete page moves
   * on. On the last page the layout is dropped and true is returned.
   */
  public static boolean advancePage()
  {
    if (isPageDone())
    {
      if (!nextPage())
      {
        clearPages(false);
        return true;
      }
    }
    else
      showFullPage();
    return false;
  }

  /**
   * Makes two passes with the same rules: the first counts pages to size the array, the second
   * fills it. A page closes after linesPerPage lines, at the last entry, or at a marker that
   * follows at least one line; a marker at the start of a page is ignored. Seven lines with
   * linesPerPage 3 give pages of 3, 3 and 1.
   */
  private static String[][] splitPages(String[] lineList, int linesPerPage)
  {
    int j = 0;
    int k = 0;
    for (int m = 0; m < lineList.length; m++)
      if (lineList[m].equals("下一页"))
      {
        if (j != 0)
        {
          k++;
          j = 0;
        }
      }
      else
      {
        j++;
        if ((j % linesPerPage == 0) || (m == lineList.length - 1))
        {
          k++;
          j = 0;
        }
      }
    if (k == 0)
      k = 1;
    Vector vector = new Vector();
    String[][] result = new String[k][];
    int n = 0;
    j = 0;
    for (int i1 = 0; i1 < lineList.length; i1++)
    {
      if (lineList[i1].equals("下一页"))
      {
        if (j == 0)
          continue;
      }
      else
      {
        j++;
        vector.addElement(lineList[i1]);
        if ((j % linesPerPage != 0) && (i1 != lineList.length - 1))
          continue;
      }
      result[n] = new String[vector.size()];
      vector.copyInto(result[n]);
      vector.removeAllElements();
      n++;
      j = 0;
    }
    System.gc();
    return result;
  }

  /**
   * An x of -1 centres the text on the 240-pixel width. A negative outlineColor skips the outline;
   * otherwise the text is drawn four times, offset by one pixel in each direction, under the main
   * text. The clip is reset to the full screen first.
   */
  public static void drawCenteredText(Graphics graphics, String text, int x, int y, int color, int outlineColor, int anchor)
  {
    if (x == -1)
      x = (240 - Constants.font.stringWidth(text)) / 2;
    graphics.setFont(Constants.font);
    graphics.setClip(0, 0, 240, 320);
    if (outlineColor >= 0)
    {
      graphics.setColor(outlineColor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x, y + 1, anchor);
      graphics.drawString(text, x, y - 1, anchor);
    }
    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
  }

  public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int color, int outlineColor, int anchor)
  {
    graphics.setFont(Constants.font);
    graphics.setClip(0, 0, 240, 320);
    if (outlineColor >= 0)
    {
      graphics.setColor(outlineColor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x, y + 1, anchor);
      graphics.drawString(text, x, y - 1, anchor);
    }
    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
  }

  public static void drawText(Graphics graphics, String text, int x, int y, int color, int anchor)
  {
    graphics.setFont(Constants.font);
    graphics.setClip(0, 0, 240, 320);
    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
  }

  /**
   * Anchor 36 is BOTTOM|LEFT for the left label at left + 3, and anchor 40 is BOTTOM|RIGHT for the
   * right one at left + width - 3. A null label is skipped.
   */
  public static void drawLabels(Graphics graphics, String leftLabel, String rightLabel, int width, int height, int left)
  {
    if (leftLabel != null)
      drawCenteredText(graphics, leftLabel, left + 3, height - 2, 15597476, 6362880, 36);
    if (rightLabel != null)
      drawCenteredText(graphics, rightLabel, left + width - 3, height - 2, 15597476, 6362880, 40);
  }

  public static void drawListPage(Graphics graphics, String[] items, int x, int y, Image firstImage, Image secondImage)
  {
    // Rows per page are 150 / (fontHeight + 2) - 1, for example 7 with a font height of 16.
    // listPageCount is the rounded-up page count.
    int j = 150 / (Constants.fontHeight + 2) - 1;
    if (items.length % j == 0)
      listPageCount = (items.length / j);
    else
      listPageCount = (items.length / j + 1);
    int k;
    // The last page shows the remainder: 17 items at 7 per page on listPage 2 gives 17 - 14 = 3
    // rows. An empty array shows no rows and the label 1/0.
    if ((listPage + 1) * j >= items.length)
      k = items.length - j * listPage;
    else
      k = j;
    graphics.setFont(Constants.font);
    for (int m = 0; m < k; m++)
    {
      graphics.setColor(0);
      // Anchor 17 is TOP|HCENTER, so each row is centred on x 120.
      graphics.drawString(items[(m + listPage * j)], 120, 110 + m * (Constants.fontHeight + 2), 17);
    }
    drawLabels(graphics, new StringBuffer().append(listPage + 1).append("/").append(listPageCount).toString(), UiText.listKeyLabel, 180, 260, 30);
  }

  public static void prevListPage()
  {
    if (listPage > 0)
      listPage -= 1;
  }

  /**
   * Relies on listPageCount from the latest drawListPage call.
   */
  public static void nextListPage()
  {
    if (listPage < listPageCount - 1)
      listPage += 1;
  }

  public static void resetListPage()
  {
    listPage = 0;
  }

  /**
   * Cuts text into pieces of chunkLength characters, with a shorter last piece. "abcdefg" with 3
   * gives "abc", "def" and "g", and an empty string gives an empty array. chunkLength must be
   * above 0.
   */
  public static final String[] wrapText(String text, int chunkLength)
  {
    Vector vector = new Vector();
    int j = 0;
    int k = 0;
    int m = text.length();
    // k jumps ahead by chunkLength, then the next pass emits [j, k) and moves j up. Once k passes
    // the end, any tail from j is added.
    while (k <= m)
    {
      if (k - j >= chunkLength)
      {
        vector.addElement(text.substring(j, k));
        j = k;
      }
      else
      {
        k += chunkLength;
      }
      if (k > m && j < m)
        vector.addElement(text.substring(j, m));
    }
    String[] result = new String[vector.size()];
    vector.copyInto(result);
    return result;
  }

  /**
   * Resets every field, including lines, the page layout and listPageCount.
   */
  public static void clears()
  {
    barHeight = 0;
    scrollOffset = 0;
    phase = 0;
    lines = null;
    finished = false;
    fadeHeight = 0;
    charOffset = 0;
    lineIndex = 0;
    pageIndex = 0;
    showFullOnLayout = false;
    spare = false;
    pages = null;
    listPage = 0;
    listPageCount = 0;
  }
}
