package com.google.zxing.qrcode.encoder;

// Range checks and run penalty for a QR byte matrix
final class MaskPenaltyRules {

  /**
   * Return true if no cell of the array from start (inclusive) to limit (exclusive)
    * has the value 1.
   */

  static boolean isWhiteHorizontal(byte[] array, int start, int limit) {
    // Out-of-range bounds are clamped, so callers may pass a window that runs past either end of
    // the array.
    start = Math.max(start, 0);
    limit = Math.min(limit, array.length);
    for (int x = start; x < limit; x++) {
      // Only the value 1 counts as dark; every other value is treated as white.
      if (array[x] == 1) {
        return false;
      }
    }
    // An empty or fully clamped range counts as having no dark cell.
    return true;
  }

  /**
   * Return true if there isn't black in column x in the vertical range from fromY
    * (inclusive) to toY (exclusive).
   */
  static boolean isWhiteVertical(byte[][] matrix, int x, int fromY, int toY) {
    fromY = Math.max(fromY, 0);
    toY = Math.min(toY, matrix.length);
    for (int y = fromY; y < toY; y++) {
      // Rows are indexed first, so x must already be a valid column; only the y range is clamped.
      if (matrix[y][x] == 1) {
        return false;
      }
    }
    return true;
  }

  // Penalty for runs of five or more cells of the same value
  // in each row or column
  static int applyMaskPenaltyRule1Internal(ByteMatrix matrix, boolean isHorizontal) {

    // For a horizontal scan each row is walked across its width; for vertical, each column down
    // its height.
    int scanAcross = isHorizontal ? matrix.getHeight() : matrix.getWidth();
    int scanDown = isHorizontal ? matrix.getWidth() : matrix.getHeight();

    // The array is indexed by row first, so a horizontal scan reads input[row][column].
    byte[][] input = matrix.getArray();

    int score = 0;

    for (int across = 0; across < scanAcross; across++) {
      // Starting val at -1 guarantees the first cell opens a new run, since cells hold 0 or 1.
      int val = -1, run = 0;
      // The run count restarts for each line, so runs never continue across lines.
      for (int down = 0; down < scanDown; down++) {
        int v;
        if (isHorizontal) {
          v = input[across][down];
        } else {
          v = input[down][across];
        }

        if (v == val) {
          run++;
        } else {
          // Runs of four or fewer add nothing.
          if (run >= 5) {
            // A run of 5 scores 3 and each extra cell adds 1, so a run of 7 scores 5.
            score += 3 + (run - 5);
          }
          // The new run already includes the current cell, so it starts at 1.
          run = 1;
          val = v;
        }
      }
      // The run still open at the end of a line is scored here, or runs reaching the edge would be
      // missed.
      if (run >= 5) {
        score += 3 + (run - 5);
      }
    }

    return score;
  }

}
