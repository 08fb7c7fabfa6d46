/*
 * Starts the client. On the Swing event thread it shows a connection dialog for choosing an
 * address, typing one, giving a player name and picking a team, then opens the main window. When
 * the dialog is confirmed, the address becomes the literal localhost or the typed text, and the
 * team choice becomes 1 or 2. These values go to a new MyPanel inside a frame, and cancelling or
 * closing the dialog ends without opening a window.
 */
package com.mycompany.tutorial;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class run1 {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				
				//Panel holding all options to select an IP address
				JPanel SelectionPanel = new JPanel();
				JTextField IPBar = new JTextField();
				JTextField NameBar = new JTextField();
				
				SelectionPanel.setPreferredSize(new Dimension(300, 300));  
				SelectionPanel.add(new JLabel("Use IP Address?:")); 
				
				//Element One - ComboBox of IP Options
		        String[] IPStrings = {"localhost", "Other"}; 	       
		        JComboBox IPList = new JComboBox(IPStrings); 			       
				SelectionPanel.add(IPList);
				
				

				boolean debug = true;
				//Element Two - Bar for String IP Address, if not localhost
				SelectionPanel.add(new JLabel("IP Address:"));
				
				
				IPBar.setPreferredSize(new Dimension(250, 20));
				IPBar.setText("IP Address: ");     
				SelectionPanel.add(IPBar);
				// Clears the placeholder on focus only while it is still the placeholder, so text
				// the user already typed is kept.
				IPBar.addFocusListener(new FocusListener() {
	                public void focusGained(FocusEvent e) {
	                	if (IPBar.getText().equals("IP Address: ")) IPBar.setText("");
	                }

	                public void focusLost(FocusEvent e) {
	                }
	            });			 
				
				SelectionPanel.add(new JLabel("User Name:"));	
				
				NameBar.setPreferredSize(new Dimension(250, 20));        
				NameBar.setText("Name");     
				
				SelectionPanel.add(NameBar);
				
				SelectionPanel.add(new JLabel("Team:"));  
				
		        String[] TeamStrings = {"1", "2"}; 	       
		        JComboBox TeamList = new JComboBox(TeamStrings); 			       
				SelectionPanel.add(TeamList);
				
			    if ( debug && NameBar.getText() != "Name"){
			    	
			    	int result = JOptionPane.showConfirmDialog(null, SelectionPanel,"Connection",
			    			JOptionPane.OK_CANCEL_OPTION);
			    	// Any answer other than OK, including closing the dialog, returns here.
			    	if(result != JOptionPane.OK_OPTION) return;

			    	
					String NameString = NameBar.getText(); 
					
					String IPString = IPBar.getText(); 
					boolean UseLocalhost = false; 
					
					
					System.out.println(IPString);
					
					// With Other chosen, the address field is used exactly as typed, so a field
					// that was never focused still holds the placeholder text.
					if (IPList.getSelectedItem() != "localhost"){
						
						UseLocalhost = false;
						IPString = IPBar.getText(); //Use enter IP Address
												
					}else{
						UseLocalhost = true;
						IPString = "localhost";
					}
					
					int TeamNumber = 0;
					// Team "1" maps to 1, and anything else maps to 2.
					if (TeamList.getSelectedItem() == "1"){
						TeamNumber = 1;
					}else{
						TeamNumber = 2;
					}
				
					//Create the next JFrame with the values stored in text fields
					createAndShowGUIWithValues(IPString, UseLocalhost, NameString, TeamNumber);
					
				}
				
			}
		});
	}
	
	private static void createAndShowGUIWithValues(String ipstring, boolean uselocalhost, String PlayerName, int TeamNumber){
        // Closing this frame exits the program, and pack sizes the frame to MyPanel's preferred
        // size.
        JFrame f = new JFrame("u0000000 -project 288");
        f.setResizable(true); 
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.add(new MyPanel(ipstring, uselocalhost,PlayerName,TeamNumber));
        f.pack();
        f.setVisible(true);
		
	}
}
