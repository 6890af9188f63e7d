/*
 * Bridges a Guava EventBus to the drawing canvas and setting views. The constructor registers this
 * object, so each @Subscribe handler receives objects sent through post. Each handler wraps its
 * event in a small Runnable and runs it on the canvas view's UI thread through runOnUiThread2;
 * expand events use the setting view instead. The views come from setCanvasView and
 * setSettingView, and a handler whose view is still null drops its task. Insert and finish
 * callbacks skip the bus and go straight to listeners held by the canvas view.
 */
package com.samsung.sdraw;

import android.os.Looper;
import android.view.View;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class EventBusManager
{
  CanvasView canvasView;
  /**
   * Guava's plain EventBus calls subscribers on the thread that posted, which is why every handler
   * hops to the UI thread itself.
   */
  EventBus eventBus = new EventBus();
  AbstractSettingView settingView;
  int counter = 0;
  
  public EventBusManager()
  {
    // Registration happens before any view is set, so events posted that early reach handlers that
    // then find a null view and drop their task.
    this.eventBus.register(this);
  }
  
  // Runs the task on the view's UI thread; from another thread it waits up to 500 ms for it.
  protected void runOnUiThread2(View view, Runnable runnable)
  {
    // With a null view the task is skipped, not queued for later.
    if (view != null)
    {
      // Already on the main thread, the task runs inline; posting it and then waiting would block
      // the very thread that must run it until the timeout.
      if (Looper.getMainLooper().getThread() == Thread.currentThread())
      {
        runnable.run();
        return;
      }
      // The semaphore starts with no permits and is passed to the posted wrapper, so the wait ends
      // early only if a permit is released. The result of tryAcquire is ignored, so after 500 ms
      // the caller carries on while the task may still run later.
      Semaphore semaphore = new Semaphore(0);
      view.post(new EventBusManager$6(this, runnable, semaphore));
      try
      {
        semaphore.tryAcquire(500L, TimeUnit.MILLISECONDS);
      }
      catch (InterruptedException e)
      {
        // An interrupt only ends the wait and is logged; the task stays posted to the view.
        ErrorLog.log("EventBusManager runOnUiThread(View, final Runnable) InterruptedException");
      }
    }
  }
  
  @Subscribe
  public void handleColorChangedEvent(EventBusManager$ColorChangedEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$3(this, event));
  }
  
  @Subscribe
  public void handleDropperColorChangeEvent(EventBusManager$DropperColorChangeEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$16(this, event));
  }
  
  @Subscribe
  public void handleExpandEvent(EventBusManager$ExpandEvent event)
  {
    // Unlike the other handlers, this one targets settingView, so expand events are dropped until
    // setSettingView has been called.
    runOnUiThread2(this.settingView, new EventBusManager$7(this, event));
  }
  
  @Subscribe
  public void handleHistoryChangeEvent(EventBusManager$HistoryChangeEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$15(this, event));
  }
  
  @Subscribe
  public void handleLongPressEvent(EventBusManager$LongPressEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$17(this, event));
  }
  
  @Subscribe
  public void handleMatrixChangeEvent(EventBusManager$MatrixChangeEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$14(this, event));
  }
  
  @Subscribe
  public void handleModeChangedEvent(EventBusManager$ModeChangedEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$12(this, event));
  }
  
  @Subscribe
  public void handleObjectDepthChange(EventBusManager$objectDepthChangeEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$10(this, event));
  }
  
  @Subscribe
  public void handleObjectEvent(EventBusManager$ObjectEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$1(this, event));
  }
  
  @Subscribe
  public void handleOrientationChangedEvent(EventBusManager$OrientationChangedEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$13(this, event));
  }
  
  @Subscribe
  public void handleOutOfMemory(EventBusManager$OnOutOfMemory memory)
  {
    // Neither out-of-memory handler passes its event to the task, so only the event type matters.
    runOnUiThread2(this.canvasView, new EventBusManager$11(this));
  }
  
  @Subscribe
  public void handleOutOfMemoryEvent(EventBusManager$OutOfMemoryEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$19(this));
  }
  
  @Subscribe
  public void handlePresetEvent(EventBusManager$PresetEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$5(this, event));
  }
  
  @Subscribe
  public void handleScaleEvent(EventBusManager$ScaleEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$4(this, event));
  }
  
  @Subscribe
  public void handleSettingChangedEvent(EventBusManager$SettingChangedEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$20(this, event));
  }
  
  @Subscribe
  public void handleSettingInfoChangedEvent(EventBusManager$SettingInfoChangedEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$2(this, event));
  }
  
  @Subscribe
  public void handleSettingViewShowEvent(EventBusManager$SettingViewShowEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$18(this, event));
  }
  
  @Subscribe
  public void handleVideoEvent(EventBusManager$VideoEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$8(this, event));
  }
  
  @Subscribe
  public void handledropperModeEnabledEvent(EventBusManager$dropperModeEnabledEvent event)
  {
    runOnUiThread2(this.canvasView, new EventBusManager$9(this, event));
  }
  
  public void initializeFinishEvent()
  {
    // Requires canvasView to be set, since it is not null-checked here; each of the two finish
    // listeners fires only if present, first before second.
    if (this.canvasView.finishListener != null) {
      this.canvasView.finishListener.onFinish();
    }
    if (this.canvasView.secondFinishListener != null) {
      this.canvasView.secondFinishListener.onFinish();
    }
  }
  
  public void onObjectInserted(ObjectInfo info, boolean z, boolean z1, boolean z2)
  {
    if ((this.canvasView != null) && (this.canvasView.insertListener != null))
    {
      // Both the three- and four-argument overloads are called on the same listener, in that
      // order; only the second receives z2.
      this.canvasView.insertListener.onObjectInserted(info, z, z1);
      this.canvasView.insertListener.onObjectInserted(info, z, z1, z2);
    }
  }
  
  public boolean onStrokeInserting(StrokeInfo info)
  {
    // Returns false when there is no canvas view or no insert listener.
    if ((this.canvasView != null) && (this.canvasView.insertListener != null)) {
      return this.canvasView.insertListener.onStrokeInserting(info);
    }
    return false;
  }
  
  public void post(Object object)
  {
    // Subscribers run on the caller's thread, so a post from a background thread can wait up to
    // 500 ms for the UI hop.
    this.eventBus.post(object);
  }
  
  public void setCanvasView(CanvasView canvasView)
  {
    this.canvasView = canvasView;
  }
  
  public void setSettingView(AbstractSettingView settingView)
  {
    this.settingView = settingView;
  }
}
