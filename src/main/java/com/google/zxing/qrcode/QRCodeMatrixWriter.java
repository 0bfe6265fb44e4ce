package com.google.zxing.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

// QR Code writer
public final class QRCodeMatrixWriter implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    // With no hints the level is L and the quiet zone is 4 modules.
    return encode(contents, format, width, height, null);
  }

  @Override
  public final BitMatrix encode(String contents,
                                  BarcodeFormat format,
                                  int width,
                                  int height,
                                  Map<EncodeHintType,?> hints) throws WriterException {

    // An empty string is rejected before any encoding work; null contents would fail here with a
    // NullPointerException.
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.QR_CODE) {
      throw new IllegalArgumentException("Can only encode QR_CODE, but got "
          + format);
    }

    // Zero is accepted for either dimension; the output then falls back to the natural symbol size
    // plus quiet zone.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException(
          "Requested dimensions are too small: " + width + 'x' + height);
    }

    // Level L is the default unless the hints name another level by its enum constant name.
    ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;

    int quietZone = 4;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // An enum constant or its name as a String both work. Any other name throws
        // IllegalArgumentException from valueOf.
        errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        // The margin is read through toString, so an Integer or a numeric String both work; a
        // non-numeric value throws NumberFormatException.
        quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
    }

    // The same hints also go to the encoder.
    QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
    return renderResult(code, width, height, quietZone);
  }

  private static BitMatrix renderResult(QRCode code, int width, int height, int quietZone) {
    ByteMatrix input = code.getMatrix();
    if (input == null) {
      // A code without a matrix cannot be drawn, so this fails instead of returning a blank image.
      throw new IllegalStateException();
    }
    int inputWidth = input.getWidth();
    int inputHeight = input.getHeight();
    // The quiet zone is added on both sides, so a 21-module symbol with margin 4 becomes 29
    // modules wide.
    int qrWidth = inputWidth + (quietZone << 1);
    int qrHeight = inputHeight + (quietZone << 1);
    // A request smaller than the symbol is raised to fit it. For example, 10x10 for a 29-module
    // symbol gives 29x29 at scale 1.
    int outputWidth = Math.max(width, qrWidth);
    int outputHeight = Math.max(height, qrHeight);

    // The scale is the largest whole multiple that fits both axes, so modules stay square; it is
    // at least 1 because the output is never smaller than the symbol.
    int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
    // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
    // dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
    // If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
    // handle all the padding from 100x100 (the actual QR) up to 200x160.
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
    // Padding is measured around the data modules only, so the quiet zone is folded into it and
    // split evenly, with any odd pixel left on the far side.
    int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

    // The output keeps the requested size rather than the scaled symbol's size, and the padding
    // fills the difference.
    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
        // Only dark cells are drawn; the matrix starts all light, so light cells need no write.
        if (input.get(inputX, inputY) == 1) {
          // Each dark module becomes a square of multiple by multiple pixels.
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }

    return output;
  }


}
