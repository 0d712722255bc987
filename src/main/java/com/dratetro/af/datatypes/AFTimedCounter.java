package com.dratetro.af.datatypes;

/*
 * Counter that keeps counts per time bucket.  While bucketMillis is zero
 * no bucketing is done and all additions go to the current count.
 */
public class AFTimedCounter
 {
   private long bucketMillis, currentCount, previousCount, currentBucket, previousBucket;

   public AFTimedCounter(long msPerBucket)
    {
      // The msPerBucket argument is stored as the bucket width; zero keeps bucketing off and every
      // add goes straight to the current count.
      bucketMillis = msPerBucket;
    }

   public final void increment()
    { add(1); }

   public final void reset()
    { currentCount = 0;
      previousCount = 0;
    }

   public final void add(int numToAdd)
    { long bucket;

      if (bucketMillis == 0)
       { currentCount += numToAdd;
         return;
       }

      // Bucket index is wall-clock time divided by bucket width, e.g. 25000 ms with 10000 ms
      // buckets gives bucket 2.
      bucket = System.currentTimeMillis() / bucketMillis;
      // Moving to a later bucket rolls the current count into the previous slot and starts the new
      // bucket at numToAdd.
      if (bucket > currentBucket)
       { previousCount = currentCount;
         previousBucket = currentBucket;
         currentCount = numToAdd;
       }
      else currentCount += numToAdd;
      currentBucket = bucket;
    }

   // Returns the count of the last completed bucket if known, else the current count
   public final long getCount()
    { long bucket;

      if (bucketMillis == 0) return currentCount;

      bucket = System.currentTimeMillis() / bucketMillis;
      // Check the just-completed bucket first, then fall back to the current one; a count two or
      // more buckets old reads as 0.
      bucket --;
      if (bucket == previousBucket) return previousCount;
      if (bucket == currentBucket) return currentCount;
      bucket ++;
      if (bucket == currentBucket) return currentCount;
      return 0;
    }
 }
