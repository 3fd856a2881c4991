/*
 * Callable that passes its stream and weak context reference to the owner's writeXml and returns
 * true once that returns; an exception from writeXml propagates out of call instead of yielding
 * false.
 */
package app.settings;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

class SaveXmlTask implements Callable<Boolean> {
  final WorkedTimeStore owner;
  final OutputStream out;
  final WeakReference contextWeakReference;

  SaveXmlTask(WorkedTimeStore owner, OutputStream out, WeakReference contextWeakReference) {
    this.owner = owner;
    this.out =out;
    this.contextWeakReference = contextWeakReference;
  }

  @Override
  public Boolean call() throws Exception {
    owner.writeXml(this.out, this.contextWeakReference);
    return true;
  }
}
