package com.samsung.sdraw;

/**
 * Passes a history event's undoable and redoable flags to the canvas view's history-change
 * listener on the UI thread, and does nothing if that listener is unset.
 */
class EventBusManager$15
  implements Runnable
{
  final EventBusManager manager;
  private final EventBusManager$HistoryChangeEvent event;
  
  EventBusManager$15(EventBusManager manager, EventBusManager$HistoryChangeEvent event)
  {
    this.manager = manager;
    this.event = event;
  }
  
  @Override
  public void run()
  {
    if (manager.canvasView.listeners.mHistoryChangeListener != null) {
      manager.canvasView.listeners.mHistoryChangeListener.onHistoryChanged(event.undoable, event.redoable);
    }
  }
}
