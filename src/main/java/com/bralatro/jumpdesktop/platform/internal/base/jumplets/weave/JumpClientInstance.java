/*
 * Connects to a host and port over TCP and exchanges Java-serialized objects through one object
 * output stream and one object input stream, logging each object. Callers construct it, call
 * writeObject and readObject as their protocol needs, then call disconnect.
 */
package com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class JumpClientInstance {

  private Logger            log;
  private Socket            socket;

  //use ObjectOutputStream.writeObject() + ObjectInputStream.readObject()
  //in order to send an object to the server

  private ObjectOutputStream      objectOutputStream; /* Object send to the server */
  private ObjectInputStream       objectInputStream; /* Object received from the server */


  public JumpClientInstance(String host, int port) throws UnknownHostException, IOException {
    socket = new Socket(host, port);
    log = Logger.getLogger(JumpClientInstance.class);
    if(socket!=null) {
      // The output stream must be created first: its constructor writes a stream header, while the
      // input stream's constructor blocks until it reads the peer's header.
      objectOutputStream = new ObjectOutputStream(socket.getOutputStream());
      objectInputStream = new ObjectInputStream(socket.getInputStream());
    }
    log.info("Client started");
  }

  /**
   * Closing the output stream first flushes any buffered data.
   */
  public void disconnect() throws IOException {
    if(objectOutputStream!=null) objectOutputStream.close();
    if(objectInputStream!=null) objectInputStream.close();
    if(socket!=null) socket.close();
    log.debug("Client disconnected");
  }

  /**
   * Blocks until a whole object arrives; an EOFException means the peer closed the stream.
   */
  public Object readObject() throws EOFException, IOException, ClassNotFoundException {
    if((socket==null) || (objectInputStream==null)) return null;
    Object object = objectInputStream.readObject();
    log.info("Received object "+object);
    return object;
  }

  public void writeObject(Object object) throws IOException {
    if((socket==null) || (objectOutputStream==null)) return;
    objectOutputStream.writeObject(object);
    log.info("Sent object "+object);
  }

}
