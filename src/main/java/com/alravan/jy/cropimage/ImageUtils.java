/*
 * Two static helpers: a sample-size calculator for decoding an image at reduced size, and a 64-bit
 * CRC of a string. The CRC lookup table is filled on the first call with non-empty text and is
 * kept in static fields for later calls.
 */
package com.alravan.jy.cropimage;

import android.graphics.BitmapFactory;

public final class ImageUtils {
   private static long[] crcTable = new long[256];
   private static boolean crcReady = false;

   // A value of -1 for either limit means that limit is not applied.
   public static int computeInSampleSize(BitmapFactory.Options options, int minSideLength, int maxPixels) {
      double width = (double)options.outWidth;
      double height = (double)options.outHeight;
      int sampleSize;
      if(maxPixels == -1) {
         sampleSize = 1;
      } else {
         // Smallest whole factor that brings the pixel count under maxPixels, e.g. 4000x3000 with
         // 1,000,000 gives ceil(sqrt(12)) = 4.
         sampleSize = (int)Math.ceil(Math.sqrt(width * height / (double)maxPixels));
      }

      int upperBound;
      if(minSideLength == -1) {
         upperBound = 128;
      } else {
         // Largest factor that still leaves both sides at least minSideLength long.
         upperBound = (int)Math.min(Math.floor(width / (double)minSideLength), Math.floor(height / (double)minSideLength));
      }

      // With minSideLength set, the larger bound replaces the pixel-based size; e.g. 4000x3000
      // with minSideLength 500 gives min(8, 6) = 6, which replaces 4 and is then rounded up to 8.
      if(upperBound >= sampleSize) {
         if(maxPixels == -1 && minSideLength == -1) {
            sampleSize = 1;
         } else if(minSideLength != -1) {
            sampleSize = upperBound;
         }
      }

      // Small sizes are rounded up to a power of two, larger ones to a multiple of 8.
      int result;
      if(sampleSize <= 8) {
         result = 1;

         while(result < sampleSize) {
            result <<= 1;
         }
      } else {
         // e.g. 13 becomes (20 / 8) << 3 = 16, and 9 becomes 16 too.
         result = (sampleSize + 7) / 8 << 3;
      }

      return result;
   }

   // CRC-64 of the string's characters; 0 for a null or empty string.
   public static final long crc64(String text) {
      long crc = 0L;
      if(text != null) {
         int length = text.length();
         if(length != 0) {
            // The table is built only once and then reused by every later call.
            if(!crcReady) {
               for(int index = 0; index < 256; ++index) {
                  long entry = (long)index;

                  for(int bit = 0; bit < 8; ++bit) {
                     if((entry & 1L) != 0L) {
                        entry = entry >> 1 ^ 0x95ac9329ac4bc9b5L;
                     } else {
                        entry >>= 1;
                     }
                  }

                  crcTable[index] = entry;
               }

               crcReady = true;
            }

            // The register starts at all ones, and only the low 8 bits of each char reach the
            // table index.
            crc = -1L;

            for(int i = 0; i < length; ++i) {
               char ch = text.charAt(i);
               crc = crcTable[(int)(crc ^ (long)ch) & 255] ^ crc >> 8;
            }
         }
      }

      return crc;
   }
}
