package app.ui;

public class VelocityTracker {
  private float[] values;
  private float[] auxValues;
  private long[] times;
  private float rate;
  private float secondRate;
  private int capacity;
  private int size;
  private int head;
  private int tail;

  public VelocityTracker(int i) {
    head = tail = size = 0;
    capacity = i;
    rate = secondRate = 0;
    values = new float[i];
    auxValues = new float[i];
    times = new long[i];
  }

  /**
   * The first sample lands at index 1. Once full, the oldest slot is overwritten and head moves,
   * so head always sits just before the oldest sample. Capacity must be positive, since the modulo
   * divides by it.
   */
  public void pushSample(float f, float f1, long l) {
    if (size < capacity) {
      size ++;
      tail = (tail + 1) % capacity;
    } else {
      head = (head + 1) % capacity;
      tail = (tail + 1) % capacity;
    }
    values[tail] = f;
    auxValues[tail] = f1;
    times[tail] = l;
  }

  public void reset() {
    head = tail = size = 0;
    rate = secondRate = 0;
  }

  public void computeRates() {
    float rate = 0f;
    float secondRate = 0f;
    int k = size;
    int i = 0;
    while (i < k) {
      int l = (head + 1 + i) % capacity;
      int j = l - 1;
      if (j < 0) {
        j += size;
      }
      // The first sample and pairs with equal times give no rate. Each new rate is averaged with
      // the running one, so newer pairs weigh more. Values 0, 10, 30 at times 0, 10, 20 give 1,
      // then 1.5. A running value of exactly 0 counts as unset and is replaced.
      if (i > 0 && times[l] - times[j] != 0) {
        float f = (values[l] - values[j]) / (float) (times[l] - times[j]);
        float f1 = (auxValues[l] - auxValues[j]) / (float) (times[l] - times[j]);
        if (rate == 0) {
          rate = f;
        } else {
          rate = (float) 0.5 * (rate + f);
        }
        if (secondRate == 0) {
          secondRate = f1;
        } else {
          secondRate = (float) 0.5 * (secondRate + f1);
        }
      }
      i ++;
    }
    this.rate = rate;
    this.secondRate = secondRate;
  }

  public float getRate()
  {
    // Rates are recomputed on every call.
    computeRates();
    return rate;
  }

  public void pushValue(float sample, long time) {
    pushSample(sample, 0, time);
  }
}
