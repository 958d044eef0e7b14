/*
 * Estimates the rate of change of a value and of a second value from timestamped samples in a
 * fixed-size ring buffer, where the newest sample replaces the oldest once the buffer is full.
 * Rates are computed on demand from consecutive pairs of samples.
 */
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

  public VelocityTracker(int capacity) {
    head = tail = size = 0;
    this.capacity = capacity;
    rate = secondRate = 0;
    values = new float[capacity];
    auxValues = new float[capacity];
    times = new long[capacity];
  }

  /**
   * Once the buffer is full, head and tail both advance, so the oldest slot is overwritten.
   */
  public void pushSample(float value, float auxValue, long time) {
    if (size < capacity) {
      size ++;
      tail = (tail + 1) % capacity;
    } else {
      head = (head + 1) % capacity;
      tail = (tail + 1) % capacity;
    }
    values[tail] = value;
    auxValues[tail] = auxValue;
    times[tail] = time;
  }

  /**
   * The arrays are not cleared; later pushes overwrite the old slots.
   */
  public void reset() {
    head = tail = size = 0;
    rate = secondRate = 0;
  }

  /**
   * Each consecutive pair gives a slope, the value difference per time unit, which is averaged
   * into the running rate, so later pairs weigh more. For example, values 0, 10 and 30 at times 0,
   * 10 and 20 give slopes 1 and 2 and a rate of 1.5.
   */
  public void computeRates() {
    float rate = 0f;
    float secondRate = 0f;
    int i = 0;
    while (i < size) {
      int current = (head + 1 + i) % capacity;
      int previous = current - 1;
      if (previous < 0) {
        previous += size;
      }
      // The first sample has no predecessor, and pairs with equal times are skipped to avoid
      // dividing by zero. A running rate of exactly 0 counts as unset, so the next slope replaces
      // it.
      if (i > 0 && times[current] - times[previous] != 0) {
        float valueRate = (values[current] - values[previous]) / (times[current] - times[previous]);
        float auxRate = (auxValues[current] - auxValues[previous]) / (times[current] - times[previous]);
        if (rate == 0) {
          rate = valueRate;
        } else {
          rate = 0.5f * (rate + valueRate);
        }
        if (secondRate == 0) {
          secondRate = auxRate;
        } else {
          secondRate = 0.5f * (secondRate + auxRate);
        }
      }
      i ++;
    }
    this.rate = rate;
    this.secondRate = secondRate;
  }

  /**
   * Recomputes over the whole buffer on every call.
   */
  public float getRate()
  {
    computeRates();
    return rate;
  }

  /**
   * For a single value; the second value is recorded as 0.
   */
  public void pushValue(float sample, long time) {
    pushSample(sample, 0, time);
  }
}
