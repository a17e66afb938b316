/*
 * Captures bytes read from a stream while switched on, dropping a set number of leading lines and
 * letting trailing lines be cut later. hasRead stores each byte in a growable buffer once the skip
 * counter reaches zero, and getLines and getLineCount read that buffer back. setActive(true)
 * records the current line count so that removeLinesFromEnd trims only lines gathered since then.
 * skipLinesFromStart affects only bytes read after it is called.
 */
package org.twdata.enchanter.impl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.twdata.enchanter.StreamListener;

/**
 * 
 *we will add the read sequence from the input steam into an internal buffer 
 *we will skip the lines we are not interested in
 *until finally all the lines of interest are placed in the buffer (we also count the lines)
 */
public class InterruptableStreamListener implements StreamListener {

	PrintWriter printwriter=null;
	byte[] array  = new byte[4096];
	boolean active=false;
	/**
	 * Index of the last stored byte; -1 means empty, so the stored length is charCount+1.
	 */
	int charCount=-1;
	int lineCountAtBegin=0;
	boolean isLastCRLF=false;
	private static Logger log = Logger.getLogger(InterruptableStreamListener.class);
	
	public void reset(){
		
		array  = new byte[4096];
		charCount=-1;
		isLastCRLF=false;
	    ignoreFromStart=0;
	    lineCountAtBegin=0;
	}
	
	@Override
	public void hasRead(byte b) {
		
		char ch = (char)b;
		 
		if(active){
			if(ch == '\n'){ //10 new line
				isLastCRLF =true;
				
			}
			else if ( ch == '\r' ){
				isLastCRLF =true;
			}
			else{
				// The skip counter drops at the first byte of each new line, so a skip of 1
				// discards the first line and its break.
				if(isLastCRLF){
					ignoreFromStart--;
					
				}
				isLastCRLF=false;
			}
			if(ignoreFromStart<=0){
				charCount++;
				if(charCount>=array.length){
					array = Arrays.copyOf(array, array.length*2);
				}
				array[charCount] = b;
			}
		}
	}

	@Override
	public void hasWritten(byte[] aByte) {
	
	}

	@Override
	public void init(PrintWriter aPrintwriter) {
		printwriter = aPrintwriter;
	}
	public String[] getLines() {
		 ArrayList<String> lines = new ArrayList<String>();
		 // Only the stored bytes are decoded, with the default charset; an empty buffer gives an
		 // empty array.
		 ByteArrayInputStream in = new ByteArrayInputStream(array,0,charCount+1);
		 InputStreamReader isr = new InputStreamReader(in);
		 BufferedReader br = new BufferedReader(isr);
		 String s = null;
		 try {
			while ((s=br.readLine())!=null)
				lines.add(s);
		} catch (IOException e) {
			e.printStackTrace();
		}
		 return lines.toArray( new String[lines.size()] ); 
	}
	public byte[] getArray() {
		return array;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
		if(active){
			lineCountAtBegin=this.getLineCount();
		}
	}
	
	/*
	 * Counts the '\n' characters in the buffer, plus one when the buffer
	 * holds an unterminated last line.
	 */
	public int getLineCount(){
		int lineCountAtEnd=0;
		for(int i=0;i<=charCount;i++ ){
			if(array[i] ==(byte)'\n' ){
				lineCountAtEnd++;
			}
		}
		// An unterminated last line adds one, so 'a\nb' and 'a\nb\n' both count 2.
		if(!(isLastCRLF)&& charCount>=0){
			lineCountAtEnd++;
		}
		return lineCountAtEnd;
	}
	int ignoreFromStart=0;
	public int getIgnoreFromStart() {
		return ignoreFromStart;
	}
	
	public void skipLinesFromStart(int lines) {
		
		ignoreFromStart =lines;
	}
	
	public void removeLinesFromEnd(int lines) {
		log.debug("-------removeLinesFromEnd----------");
		int lineCountAtEnd=0;
		lineCountAtEnd=this.getLineCount();
		int totalLines = lineCountAtEnd-lineCountAtBegin;
		log.debug("lineCountAtBegin "+lineCountAtBegin);
		log.debug("lineCountAtEnd "+lineCountAtEnd);
		log.debug("ignoreFromEnd "+lines);
		log.debug("charCount "+charCount);
		if(totalLines < lines){
			//do nothing
			return;
		}
		
		if(lines<=0){
			return;
		}
		// Walks back past line breaks until the count is spent, so 'a\nb\nc' with 1 line moves
		// charCount from 4 to 2, leaving 'a\nb'.
		int cursor_char_count = charCount;
		while(cursor_char_count>0){
			if(	array[cursor_char_count]==(byte)'\n'){
				lines--;
				}
			if(	array[cursor_char_count]==(byte)'\n'||	array[cursor_char_count]==(byte)'\r'){
				//skip
				}
			else if( lines <=0){
				break;
				}
			
			cursor_char_count--;
		}
		charCount= cursor_char_count;
		log.debug("corrected charCount "+charCount);
		log.debug("corrected linecount "+this.getLineCount());
	}

}
